package com.welvivel.ksong.socket.entity;

/**
 * Carries a single int quietly value on top of BaseSocketEntity.
 */
public class SocketPriMsg extends BaseSocketEntity {
	private int quietly;

	public int getQuietly() {
		return quietly;
	}

	public void setQuietly(int quietly) {
		this.quietly = quietly;
	}
	
}
