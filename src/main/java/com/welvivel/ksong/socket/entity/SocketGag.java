package com.welvivel.ksong.socket.entity;

/**
 * 禁言：gag 为禁言到期的时间
 */
public class SocketGag extends BaseSocketEntity {
	private long gag;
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

	public long getGag() {
		return gag;
	}

	public void setGag(long gag) {
		this.gag = gag;
	}
}
