package com.welvivel.ksong.socket.entity;

/**
 * 踢出房间：uid 踢出 recv，token/time 为服务器颁发的凭证
 */
public class SocketKickout extends BaseSocketEntity {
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
