/*
 * Scrolls text across once using a linear Scroller. startScroll computes the travel and duration,
 * and callers can read the pass length to schedule the next pass.
 */
package com.welvivel.ksong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 滚屏文字：文字从右边进入，匀速向左滚出
 */
public class ScrollTextView extends TextView {
	/**
	 * 每滚动一个像素的毫秒数
	 */
	private static final int MS_PER_PX = 8;
	private Scroller scroller;
	private int rndDuration;

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setHorizontallyScrolling(true);
	}

	public void setStrSoruce(String str) {
		setText(str);
	}

	/**
	 * 开始滚动一遍
	 */
	public void startScroll() {
		int width = getResources().getDisplayMetrics().widthPixels;
		// Travel is screen width plus text width, starting at -width so the text enters from the
		// right edge. A 1080px screen with 200px of text gives 1280px, or 10240ms at 8ms per px.
		int distance = width + (int) getPaint().measureText(getText().toString());
		rndDuration = distance * MS_PER_PX;
		// A fresh Scroller on each call restarts the pass from the beginning.
		scroller = new Scroller(getContext(), new LinearInterpolator());
		setScroller(scroller);
		scroller.startScroll(-width, 0, distance, 0, rndDuration);
		invalidate();
	}

	/**
	 * 滚动一遍所用的毫秒数
	 */
	public int getRndDuration() {
		return rndDuration;
	}
}
