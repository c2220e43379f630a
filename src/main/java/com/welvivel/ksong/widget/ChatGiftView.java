/*
 * Shows gift messages as rows of coloured text followed by a gift icon, inside a vertical
 * container that a timer keeps scrolling downward. A java.util.Timer fires every SCROLL_SPEED ms
 * and hands each tick to the UI thread through mHandler, and each message 1 moves the scroll
 * position down 4 px. The timer starts at construction, is cancelled on detach and is recreated on
 * reattach. pushGiftMsg adds a row only when both sender and receiver are in the audience list,
 * and it cuts the list back once it grows past CHAT_LOG.
 */
package com.welvivel.ksong.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.entity.VideoAudienceEntity;
import com.welvivel.ksong.home.entity.VideoAudiences;
import com.welvivel.ksong.home.video.OnAudienceTapListener;
import com.welvivel.ksong.socket.entity.SocketGift;
import com.stay.lib.utilities.TextUtil;

import java.util.Timer;
import java.util.TimerTask;

/***
 * 礼物消息专用滚动视图
 */
public class ChatGiftView extends ScrollView implements View.OnClickListener {

	private Context context;
	private VideoAudiences audiences;
	private OnAudienceTapListener listener;

	private LinearLayout mRootView;
	/**
	 * Row threshold: once the container holds more than 80 children, pushGiftMsg cuts it back to
	 * 10.
	 */
	private static final int CHAT_LOG = 80;
	private StringBuffer giftSb;
	private SpannableStringBuilder giftStyle;

	/**
	 * A cancelled Timer cannot be scheduled again, which is why onAttachedToWindow creates a new
	 * one.
	 */
	private Timer scrollTimer = new Timer();
	/**
	 * Period in milliseconds between scroll ticks.
	 */
	private static final int SCROLL_SPEED = 20;
	private TimerTask scrollerSchedule = null;

	public ChatGiftView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initializeViews(context);
	}

	public ChatGiftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeViews(context);
	}

	public ChatGiftView(Context context) {
		super(context);
		initializeViews(context);
	}

	/**
	 * Relies on initializeData having supplied a listener, because this call has no null check.
	 */
	@Override
	public void onClick(View v) {
		listener.onClickTextView();
	}

	private void initializeViews(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.chat_view, this, true);
		mRootView = (LinearLayout) findViewById(R.id.mVideoInstanceChatRootLayout);
		// Appends an empty row 200 px high, clickable like the gift rows.
		LinearLayout mView = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 200);
		mView.setLayoutParams(lp);
		mView.setOrientation(LinearLayout.HORIZONTAL);
		mRootView.addView(mView);
		mView.setOnClickListener(this);
		// scrollerSchedule is still null during construction, so the timer always starts here, and
		// the first attach does not start a second one.
		if (scrollerSchedule == null) {
			StartLockWindowTimer();
		}
	}

	/**
	 * 初始化数据实例
	 * 
	 * @param audiences
	 * @param mOnAudienceTapListener
	 */
	public void initializeData(VideoAudiences audiences,
			OnAudienceTapListener mOnAudienceTapListener) {
		this.audiences = audiences;
		this.listener = mOnAudienceTapListener;
	}

	@Override
	public boolean arrowScroll(int direction) {
		return super.arrowScroll(direction);
	}

	public void updateVideoAudiences(VideoAudiences audiences) {
		this.audiences = audiences;
	}

	/**
	 * 礼物消息推送
	 */
	public void pushGiftMsg(SocketGift entity) {
		// Drops the message unless audiences is set, its user list passes TextUtil.isValidate, the
		// sender is listed and the gift id is not negative. createGiftMsg checks the receiver
		// later.
		if (audiences == null || !TextUtil.isValidate(audiences.getUlist())
				|| audiences.getUlist().get(entity.getUid()) == null
				|| entity.getGift_id() < 0) {
			return;
		}
		LinearLayout viewTv = createGiftMsg(entity);
		if (viewTv != null) {
			viewTv.setOnClickListener(this);
			mRootView.addView(viewTv);
			if (mRootView.getChildCount() > CHAT_LOG) {
				// Each pass removes index 1, because the child count and i fall together. With 81
				// children, i runs from 80 down to 10, so 71 removals leave 10 rows, and the child
				// at index 0 is never removed.
				for (int i = mRootView.getChildCount() - 1; i >= CHAT_LOG - 70; i--) {
					mRootView.removeViewAt(mRootView.getChildCount() - i);
				}
			}
		}
	}

	/**
	 * 清除礼物列表
	 */
	public void clearGiftView() {
		if (mRootView != null && mRootView.getChildCount() > 1) {
			// Uses the same index-1 removal: with n children, n−1 passes leave only the child at
			// index 0.
			for (int i = mRootView.getChildCount() - 1; i > 0; i--) {
				mRootView.removeViewAt(mRootView.getChildCount() - i);
			}
		}
	}

	/**
	 * 创建礼物消息视图
	 */
	private LinearLayout createGiftMsg(SocketGift entity) {
		LinearLayout layout = new LinearLayout(context);
		layout.setClickable(true);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(lp);
		TextView view = new TextView(context);
		String name = audiences.get(entity.getUid());
		String recvName = audiences.get(entity.getRecv());
		view.setFocusable(true);
		view.setClickable(true);
		view.setFocusableInTouchMode(true);
		view.setMovementMethod(LinkMovementMethod.getInstance());
		VideoAudienceEntity recEntity = audiences.getUlist().get(
				entity.getRecv());
		// Returns null when the receiver is not in the user list, so pushGiftMsg adds nothing.
		if (recEntity == null) {
			layout = null;
		} else {
			int start = 0;
			giftSb = new StringBuffer();
			giftSb.append(name);
			giftSb.append(" 赠送 ");
			giftSb.append(recvName);
			giftSb.append(" : ");
			giftSb.append(entity.getGift_nums() + "个   ");
			giftStyle = new SpannableStringBuilder(giftSb.toString());
			// The spans follow the text built above. For sender "Ann" and receiver "Bo" they cover
			// [0,3) for the sender, [3,7) for the four characters " 赠送 ", [7,9) for the receiver
			// and [9,end) for the count, alternating between two colours.
			giftStyle.setSpan(new ForegroundColorSpan(0xff45abd3), start,
					start + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			start += name.length();
			giftStyle.setSpan(new ForegroundColorSpan(0xffea4299), start,
					start + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			start += 4;
			giftStyle.setSpan(new ForegroundColorSpan(0xff45abd3), start,
					start + recvName.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			start += recvName.length();
			giftStyle.setSpan(new ForegroundColorSpan(0xffea4299), start,
					giftSb.toString().length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			view.setText(giftStyle);
			layout.addView(view);

			ImageView img = new ImageView(context);
			img.setLayoutParams(new FrameLayout.LayoutParams(40, 40));
			// The icon address is built from the gift id.
			String url = "http://static.example/v/img/gift/"
					+ entity.getGift_id() + ".png";
			ImageLoader.getInstance().displayImage(url, img,
					CaoLiuApplication.getNoDefaultImgOptions());
			layout.addView(img);
		}
		return layout;
	}

	/**
	 * Created on the thread that constructs the view, so handleMessage runs there. Each message 1
	 * smooth-scrolls to 4 px below the current position, and ScrollView clamps that at the bottom
	 * of the content.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int scrollY = ChatGiftView.this.getScrollY();
				scrollY += 4;
				ChatGiftView.this.smoothScrollTo(0, scrollY);
				break;
			}
		}
	};

	/** 开始 定时器 */
	private void StartLockWindowTimer() {
		if (scrollTimer != null) {
			scrollerSchedule = new TimerTask() {
				@Override
				public void run() {
					// Runs on the timer's own thread, and posting moves the work onto the
					// handler's thread, which then queues message 1.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mHandler.sendEmptyMessage(1);
						}
					});
				}
			};
			scrollTimer.schedule(scrollerSchedule, 0, SCROLL_SPEED);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (scrollerSchedule == null) {
			scrollTimer = new Timer();
			StartLockWindowTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the ticks and drops queued scroll messages. Clearing scrollerSchedule lets
		// onAttachedToWindow start a fresh timer on the next attach.
		if (scrollTimer != null) {
			scrollTimer.cancel();
		}
		scrollerSchedule = null;
		mHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

}
