package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Plain stand-in for the Alipay pay task: it intercepts no page (payInterceptorWithUrl answers
 * false), so the app loads the pay page as a plain web page and nothing is paid here.
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
		return false;
	}
}
