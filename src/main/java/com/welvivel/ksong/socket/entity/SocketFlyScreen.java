/*
 * Serves two roles. stat, money and memo come from the HTTP reply, while msg, inherited from the
 * base, carries the fly-screen text that goes over the socket.
 */
package com.welvivel.ksong.socket.entity;

/**
 * 飞屏：既是 home/flyscreen 接口的返回（stat、msg、money、memo），也是发出和收到的飞屏消息（msg 为飞屏内容）
 */
public class SocketFlyScreen extends SocketTokenEntity {
	private int stat;
	private int money;
	private String memo;

	public int getStat() {
		return stat;
	}

	public void setStat(int stat) {
		this.stat = stat;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
