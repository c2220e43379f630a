/*
 * A banner that shows one ad image at a time from a list and rotates through them every six
 * seconds with a self-rescheduling Handler message. setAds supplies the list and starts the loop
 * on its first non-empty call. Attaching to a window restarts the loop and detaching cancels
 * pending messages. The ad currently shown is kept in entity and handed to the OnAdClickListener
 * on tap. Pressing the close button sets stop, which hides the view, halts the loop and keeps
 * later setAds calls from showing it again.
 */
package com.welvivel.ksong.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.entity.AdEntity;
import com.stay.lib.utilities.TextUtil;

import java.util.ArrayList;

public class AdView extends RelativeLayout implements View.OnClickListener {

	private static final int DELAY_TIME = 6000;

	private ImageView	mAdViewImg;
	private ImageView	mAdViewRemoveBtn;

	private ArrayList<AdEntity> activities;
	private OnAdClickListener mOnAdViewClickListener;

	private int index;

	private boolean stop;

	protected AdEntity entity;

	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AdView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.ad_view, this);

		mAdViewImg = (ImageView) findViewById(R.id.mAdViewImg);
		mAdViewImg.setOnClickListener(this);

		mAdViewRemoveBtn = (ImageView) findViewById(R.id.mAdViewRemoveBtn);
		mAdViewRemoveBtn.setOnClickListener(this);
	}

	public void setOnAdClickListener(OnAdClickListener l) {
		this.mOnAdViewClickListener = l;
	}

	/**
	 * An empty or invalid list hides the view. Only the first list sent here starts the message
	 * loop; later lists just replace the reference and are picked up on the running loop's next
	 * tick, with index kept as it was.
	 */
	public void setAds(ArrayList<AdEntity> activities) {
		if (!TextUtil.isValidate(activities)) {
			setVisibility(View.GONE);
		} else {
			if (!stop) {
				setVisibility(View.VISIBLE);
			}
			if (this.activities != null) {
				this.activities = null;
				this.activities = activities;
			} else {
				this.activities = activities;
				mHandler.sendEmptyMessage(0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mAdViewImg:
			// A listener must be set through setOnAdClickListener before the image can be tapped;
			// entity is the ad last shown, or null before the first tick.
			mOnAdViewClickListener.onAdClick(entity);
			break;
		case R.id.mAdViewRemoveBtn:
			stop = true;
			setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (activities != null) {
			// Removing pending messages before sending keeps a single message chain, so
			// reattaching does not double the rotation speed.
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	/**
	 * Each tick shows activities[index] if it is in range. For lists of two or more, it then
	 * advances index, wraps to 0 past the end, and schedules the next tick after DELAY_TIME ms.
	 * With three ads, index runs 0, 1, 2, 0. A single-ad list is shown once and not rescheduled.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(stop){
				return;
			}

			switch (msg.what) {
			case 0:

				if(activities != null && activities.size() > 0){
					if(activities.size() >= index + 1){
						entity = activities.get(index);
						showNext(entity);
					}
				}

				if(activities != null && activities.size() > 0){
					if(activities.size() > 1){
						index++;
						if(index + 1 > activities.size()){
							index = 0;
						}
						mHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
					}
				}
				break;
			}
		};
	};

	/**
	 * An OutOfMemoryError while loading clears the image loader's memory cache instead of
	 * crashing, and the load is not retried.
	 */
	protected void showNext(AdEntity entity) {
		try {
			ImageLoader.getInstance().displayImage(entity.getImg(), mAdViewImg, CaoLiuApplication.getNoDefaultImgOptions());
		} catch (OutOfMemoryError e) {
			ImageLoader.getInstance().clearMemoryCache();
		}
	}

	/**
	 * Listener for clicks on the ad image
	 * 
	 */
	public interface OnAdClickListener {
		void onAdClick(AdEntity ad);
	}
}
