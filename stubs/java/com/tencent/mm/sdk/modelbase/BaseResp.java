package com.tencent.mm.sdk.modelbase;

/**
 * Plain stand-in for the WeChat SDK's response base: the type of the request it answers and
 * its result code.
 */
public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String transaction;

	public abstract int getType();
}
