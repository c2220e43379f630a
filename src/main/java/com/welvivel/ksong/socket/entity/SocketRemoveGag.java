package com.welvivel.ksong.socket.entity;

/**
 * 取消禁言：uid 取消 recv 的禁言
 */
public class SocketRemoveGag extends BaseSocketEntity {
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
