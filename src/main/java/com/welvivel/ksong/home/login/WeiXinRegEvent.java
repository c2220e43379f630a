/*
 * Carries the WeChat auth code that LoginActivity.weixn_register trades for an access token.
 */
package com.welvivel.ksong.home.login;

public class WeiXinRegEvent {
	public String token;
}
