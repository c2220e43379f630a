package com.welvivel.ksong.socket.entity;

/**
 * 傻逼道具：对方页面颠倒，timeout 为持续时间
 */
public class SocketFool extends BaseSocketEntity {
	private int timeout;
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

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
}
