package com.alipay.sdk.util;

/**
 * Plain stand-in for the Alipay H5 pay result (the stand-in makes none).
 */
public class H5PayResultModel {

	private String returnUrl;

	public String getReturnUrl() {
		return returnUrl;
	}
}
