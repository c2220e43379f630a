/*
 * Holds a token string and a long time on top of the BaseEntity fields, and exposes both through
 * getters only.
 */
package com.welvivel.ksong.home.video.entity;

import com.welvivel.ksong.home.entity.BaseEntity;

/**
 * 房间管理操作（踢人、禁言、设置管理员…）成功后的返回：发socket消息用的token、time
 */
public class BaseGetInfoSuccEntity extends BaseEntity {
	private String token;
	private long time;

	public String getToken() {
		return token;
	}

	public long getTime() {
		return time;
	}
}
