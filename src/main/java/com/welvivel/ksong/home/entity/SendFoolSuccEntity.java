package com.welvivel.ksong.home.entity;

/**
 * 送整蛊道具成功后的返回：新的余额，发socket消息用的token、time，以及效果持续时间timeout
 */
public class SendFoolSuccEntity extends BaseEntity {
	private int money;
	private long time;
	private String token;
	private int timeout;

	public int getMoney() {
		return money;
	}

	public long getTime() {
		return time;
	}

	public String getToken() {
		return token;
	}

	public int getTimeout() {
		return timeout;
	}
}
