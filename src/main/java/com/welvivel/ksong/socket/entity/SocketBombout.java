package com.welvivel.ksong.socket.entity;

/**
 * 炸出房间：uid 把 recv 炸出房间
 */
public class SocketBombout extends BaseSocketEntity {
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
