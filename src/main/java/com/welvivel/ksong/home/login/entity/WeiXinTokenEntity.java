package com.welvivel.ksong.home.login.entity;

/**
 * 微信授权返回的 access_token 及用户信息（sns/oauth2/access_token 与 sns/userinfo 共用）
 */
public class WeiXinTokenEntity {
	private String access_token;
	private String openid;
	private String nickname;
	private String sex;
	private String headimgurl;

	public String getAccess_token() {
		return access_token;
	}

	public String getOpenid() {
		return openid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}
