package com.welvivel.ksong.home;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 房间底部弹出的网页
 */
public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
	}

	public void setWebUrl(String url) {
		loadUrl(url);
	}
}
