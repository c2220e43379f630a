/*
 * ScrollView subclass that adds nothing beyond forwarding the three standard constructors, so it
 * behaves exactly like ScrollView.
 */
package com.welvivel.ksong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 帮派详情页外层的 ScrollView（页面通过触摸监听判断是否滑到底部）
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
