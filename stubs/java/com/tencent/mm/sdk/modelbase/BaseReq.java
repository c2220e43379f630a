package com.tencent.mm.sdk.modelbase;

/**
 * Plain stand-in for the WeChat SDK's request base.
 */
public abstract class BaseReq {

	public String transaction;

	public abstract int getType();
}
