package com.welvivel.ksong.socket.entity;

/**
 * 购买VIP的全频道通知：vip 等级，yuanbao 给主播的元宝
 */
public class SocketBuyVip extends BaseSocketEntity {
	private int vip;
	private int yuanbao;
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
