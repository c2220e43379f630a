package com.welvivel.ksong.socket.entity;

/**
 * 动态（中奖、快讯）：msg 为 html 内容，award 大于0表示中奖
 */
public class SocketDynamic extends BaseSocketEntity {
	private int award;

	public int getAward() {
		return award;
	}

	public void setAward(int award) {
		this.award = award;
	}
}
