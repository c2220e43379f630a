package com.welvivel.ksong.socket.entity;

/**
 * Stands alone rather than extending BaseSocketEntity, and SocketGift holds it as a nested object.
 */
public class SocketRank{
	/**
	 * An int here, while SocketLogin keeps its own consume as a long.
	 */
	private int consume; 			//	消费总数
	private String face;
	public int getConsume() {
		return consume;
	}
	public void setConsume(int consume) {
		this.consume = consume;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	
}
