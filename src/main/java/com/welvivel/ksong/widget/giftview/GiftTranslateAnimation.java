/*
 * Flies a gift image inside a FrameLayout from a given point toward the screen's horizontal middle
 * and upward over two seconds, then removes it. giftTranslate places a new ImageView at the start
 * point through its left and top margins, loads the gift image by id, and attaches a
 * TranslateAnimation whose end listener takes the view away.
 */
package com.welvivel.ksong.widget.giftview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.CaoLiuApplication;
import com.stay.lib.utilities.MobileConfig;

public class GiftTranslateAnimation {

	private Context mContext;
	
	/**
	 * Replaced on every giftTranslate call, so it holds only the latest animation.
	 */
	TranslateAnimation translate;

	public GiftTranslateAnimation(Context context) {
		mContext = context;
	}

	public void giftTranslate(final FrameLayout parentLayout, int fromXDelta,
			int fromYDelta, String giftId) {

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.NO_GRAVITY);
		lp.setMargins(fromXDelta, fromYDelta, 0, 0);

		final ImageView view = new ImageView(mContext);
		view.setLayoutParams(lp);

		ImageLoader.getInstance().displayImage("http://cdn.example/v/img/gift/" + giftId + ".png", 
				view,
				CaoLiuApplication.getNoDefaultImgOptions());

		final int width = MobileConfig.getMobileConfig(mContext).getWidth();

		int midWidth = width / 2;
		int xCoord = 0;
		// Moves the view's left edge to the screen middle. With width 720, midWidth is 360: a
		// start of 500 gives -140, and a start of 200 gives 160.
		if (fromXDelta > midWidth) {
			xCoord = -(fromXDelta - midWidth);
		} else {
			xCoord = midWidth - fromXDelta;
		}

		final int height = MobileConfig.getMobileConfig(mContext).getHeight();
		// The y shift brings the top to height*13/30 - 100. With height 1200 that is 520 - 100 =
		// 420, so from 900 the shift is -(900+100-520) = -480. Integer math multiplies before
		// dividing.
		translate = new TranslateAnimation(0, xCoord, 0, -(fromYDelta + 100 - height * 13 / 30));
		translate.setDuration(1000 * 2);
		view.setAnimation(translate);

		// 添加入布局器
		parentLayout.addView(view);

		/**
		 * 动画结束监听
		 */
		translate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The view is hidden at once and removed after the current frame, so no image
				// stays behind in parentLayout.
				view.setVisibility(View.GONE);
				parentLayout.post(new Runnable() {
					@Override
					public void run() {
						parentLayout.removeView(view);
					}
				});
			}
		});
	}
}
