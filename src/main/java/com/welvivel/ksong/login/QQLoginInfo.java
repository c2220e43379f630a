/*
 * Plain holder for QQ login fields, all stored as strings. Only expires_in has a setter, so it is
 * the one field that code here can change after the object is filled.
 */
package com.welvivel.ksong.login;

/**
 * QQ登录返回的信息（保存在 QQ_LOGIN_INFO_KEY 下），expires_in 为有效期（秒）
 */
public class QQLoginInfo {
	private String openid;
	private String access_token;
	/**
	 * Stored as a string even though it counts seconds, so callers must parse it before doing
	 * arithmetic.
	 */
	private String expires_in;
	private String pay_token;
	private String pf;
	private String pfkey;

	public String getOpenid() {
		return openid;
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}

	public String getPay_token() {
		return pay_token;
	}

	public String getPf() {
		return pf;
	}

	public String getPfkey() {
		return pfkey;
	}
}
