package com.tencent.tauth;

/**
 * Plain stand-in for the QQ open SDK's error report (the stand-in raises none).
 */
public class UiError {

	public String errorMessage;
	public String errorDetail;
}
