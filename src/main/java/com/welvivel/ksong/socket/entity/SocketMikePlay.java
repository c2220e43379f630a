package com.welvivel.ksong.socket.entity;

/**
 * Carries a single int play value on top of BaseSocketEntity.
 */
public class SocketMikePlay extends BaseSocketEntity {
	private int play;

	public int getPlay() {
		return play;
	}

	public void setPlay(int play) {
		this.play = play;
	}
}
