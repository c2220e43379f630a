/*
 * Getter-only push payload. Whether url or uid is meaningful depends on type, and the other one
 * may be null.
 */
package com.welvivel.ksong.pushentity;

/**
 * 推送消息：type 为 "adv"（打开网页 url）或 "live"（进入 uid 的直播间）
 */
public class PushEntity {
	private String type;
	private String title;
	private String msg;
	private String url;
	private String img;
	private String uid;

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getMsg() {
		return msg;
	}

	public String getUrl() {
		return url;
	}

	public String getImg() {
		return img;
	}

	public String getUid() {
		return uid;
	}
}
