/*
 * VIP purchase message that carries the VIP level and the yuanbao credited to the host, on top of
 * the token and time fields.
 */
package com.welvivel.ksong.socket.entity;

/**
 * 购买VIP的全频道通知：vip 等级，yuanbao 给主播的元宝
 */
public class SocketBuyVip extends SocketTokenEntity {
	private int vip;
	private int yuanbao;

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public int getYuanbao() {
		return yuanbao;
	}

	public void setYuanbao(int yuanbao) {
		this.yuanbao = yuanbao;
	}
}
