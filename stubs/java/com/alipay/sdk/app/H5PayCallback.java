package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

/**
 * Plain stand-in for the Alipay H5 pay result callback.
 */
public interface H5PayCallback {

	void onPayResult(H5PayResultModel result);
}
