/*
 * gag holds an expiry moment as a long, not a duration.
 */
package com.welvivel.ksong.socket.entity;

/**
 * 禁言：gag 为禁言到期的时间
 */
public class SocketGag extends SocketTokenEntity {
	private long gag;

	public long getGag() {
		return gag;
	}

	public void setGag(long gag) {
		this.gag = gag;
	}
}
