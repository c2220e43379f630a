/*
 * Adds an integer timeout on top of the token and time fields.
 */
package com.welvivel.ksong.socket.entity;

/**
 * 傻逼道具：对方页面颠倒，timeout 为持续时间
 */
public class SocketFool extends SocketTokenEntity {
	private int timeout;

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
}
