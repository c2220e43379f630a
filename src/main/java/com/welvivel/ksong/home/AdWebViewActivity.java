/*
 * Shows an ad page in an embedded WebView, using the AdEntity that initializeData reads from the
 * launching intent before initializeViews uses it. A non-blank title shows the title bar and turns
 * on a zoomable wide-viewport layout; otherwise the bar is hidden. A stored cookie is injected
 * only when the URL's host matches the cookie domain. Link clicks stay inside the WebView,
 * downloads go to an external viewer, and both back paths walk WebView history before closing.
 */
package com.welvivel.ksong.home;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvivel.ksong.BaseActivity;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.entity.AdEntity;
import com.stay.lib.SharedPreferenceTool;
import com.stay.lib.utilities.Trace;

import java.net.URI;

/**
 * 广告显示详情页
 */
public class AdWebViewActivity extends BaseActivity implements TitleNavView.TitleListener {

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_adview);
	}

	private AdEntity entity;

	@Override
	protected void initializeData() {
		// The caller must supply this extra, because initializeViews dereferences entity without a
		// null check.
		entity = (AdEntity) getIntent().getSerializableExtra("key_ad_entity");
	}

	@Override
	protected void initializeViews() {
		// 标题初始化开始
		View topView = findViewById(R.id.top);
		if (entity.getTitle() != null && entity.getTitle().trim().length() > 0) {
			topView.setVisibility(View.VISIBLE);
			TitleNavView titleView = new TitleNavView(topView, 0, this, false);
			titleView.setTitle(entity.getTitle());
		} else {
			topView.setVisibility(View.GONE);
		}
		// 标题初始化完成

		String cookieDomain = "phone.app100646015.twsapp.com";
		// The stored cookie uses the domain string itself as its preference key.
		String cookie = SharedPreferenceTool.getInstance().getString(cookieDomain, "");
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().sync();
		CookieManager cookieManager = CookieManager.getInstance();
		// URI.create throws on a malformed URL, and getHost is null for host-less URLs such as
		// relative ones, so those skip cookie injection.
		String host = URI.create(entity.getUrl()).getHost();
		if (host != null && host.equalsIgnoreCase(cookieDomain)) {
			cookieManager.setCookie(host, cookie);
		}

		mActivityAdWebView = (WebView) findViewById(R.id.mActivityAdWebView);
		WebSettings setting = mActivityAdWebView.getSettings();
		setting.setJavaScriptEnabled(true);
		// This is the same blank-title test as above, so titled pages also get the scaled,
		// pinch-zoomable layout.
		if (entity.getTitle() != null && entity.getTitle().trim().length() > 0) {
			mActivityAdWebView.setInitialScale(39);
			setting.setUseWideViewPort(true);
			setting.setBuiltInZoomControls(true);
		}
		mActivityAdWebView.setDownloadListener(new MyWebViewDownLoadListener());
		mActivityAdWebView.setWebViewClient(new SimpleWebViewClient());
		mActivityAdWebView.loadUrl(entity.getUrl());
	}

	private WebView mActivityAdWebView;

	/**
	 * 只要在自己的 WebView 里浏览页面，并不新开外部浏览器，override方法。
	 */
	private class SimpleWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading in the same view and returning true keeps navigation in WebView history,
			// which both back handlers rely on.
			view.loadUrl(url);
			return true;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		if (mActivityAdWebView.canGoBack()) {
			mActivityAdWebView.goBack();
		} else {
			super.onBackPressed();
			finish();
		}
	}

	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			Trace.d("url=" + url);
			Trace.d("userAgent=" + userAgent);
			Trace.d("contentDisposition=" + contentDisposition);
			Trace.d("mimetype=" + mimetype);
			Trace.d("contentLength=" + contentLength);
			// Any download is handed to whichever app handles ACTION_VIEW for its URL; the other
			// fields are only logged.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	@Override
	public void onBack() {
		// The title bar's back action walks history like onBackPressed.
		if (mActivityAdWebView.canGoBack()) {
			mActivityAdWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onTopRightClick() {

	}
}
