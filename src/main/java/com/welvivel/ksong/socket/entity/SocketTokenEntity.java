/*
 * Adds the token and time pair that the HTTP success entities return, so a message can be built
 * from BaseGetInfoSuccEntity or SendGiftSuccEntity values.
 */
package com.welvivel.ksong.socket.entity;

/**
 * 带服务器凭证的消息：token/time 由之前的 HTTP 请求颁发
 */
public class SocketTokenEntity extends BaseSocketEntity {
	private String token;
	private long time;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
