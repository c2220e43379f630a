/*
 * Binds the shared title bar inside a given view: a back button, a title, a right-hand icon and a
 * right-hand text button, with taps forwarded to a TitleListener. Back calls onBack, and whichever
 * right-hand control is showing calls onTopRightClick.
 */
package com.welvivel.ksong.home;

import android.view.View;
import android.widget.TextView;

import com.welvivel.ksong.R;

/**
 * Wraps the shared title bar inside the given view. The hall icon shows when isShowRight is set.
 */
public class TitleNavView {
	private TextView topLeftBtn;
	private TextView titleNameTv;
	private TextView topRightBtn;
	private TextView hallRight;

	private TitleListener listener;

	/**
	 * A resId of 0 leaves the title text unchanged, so callers that pass 0 set the title later
	 * through setTitle.
	 */
	public TitleNavView(View view, int resId, TitleListener listen, boolean isShowRight) {
		this.listener = listen;
		this.topLeftBtn = (TextView) view.findViewById(R.id.secondBack);
		this.titleNameTv = (TextView) view.findViewById(R.id.secondTitle);
		this.hallRight = (TextView) view.findViewById(R.id.secondHallVideo);
		this.topRightBtn = (TextView) view.findViewById(R.id.topRightBtn);
		this.hallRight.setVisibility(isShowRight ? View.VISIBLE : View.GONE);
		hallRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onTopRightClick();
			}
		});

		topLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onBack();
			}
		});
		if (resId != 0) {
			titleNameTv.setText(resId);
		}
	}

	/** 隐藏左侧按钮 */
	public void hiddenLeftBtn() {
		if (topLeftBtn != null)
			topLeftBtn.setVisibility(View.GONE);
	}

	/** 设置title名 */
	public void setTitle(String title) {
		titleNameTv.setText(title);
	}

	/** 设置右侧icon */
	public void setRightResId(int resId) {
		hallRight.setBackgroundResource(resId);
	}

	/** 设置右侧btn */
	public void setRightBtnText(String btnText) {
		hallRight.setVisibility(View.GONE);
		topRightBtn.setVisibility(View.VISIBLE);
		topRightBtn.setText(btnText);
		topRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTopRightClick();
				}
			}
		});
	}

	/**
	 * Callbacks the owning screen implements for the back button and the right-hand control.
	 */
	public interface TitleListener {
		/**
		 * title返回键
		 */
		public void onBack();

		public void onTopRightClick();
	}
}
