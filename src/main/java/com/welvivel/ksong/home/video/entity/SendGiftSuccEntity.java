/*
 * Getter-only holder for a gift-send response on top of BaseEntity. Its token and time pair
 * matches the one that SocketTokenEntity messages carry, and consume and time are long so that
 * large values fit.
 */
package com.welvivel.ksong.home.video.entity;

import com.welvivel.ksong.home.entity.BaseEntity;

/**
 * 送礼物（或炸房）成功后的返回：新的余额、消费，发socket消息用的token、time，以及中奖信息
 */
public class SendGiftSuccEntity extends BaseEntity {
	private int money;
	private long consume;
	private String token;
	private long time;
	private int award;
	private String insertid;
	private int yuanbao;

	public int getMoney() {
		return money;
	}

	public long getConsume() {
		return consume;
	}

	public String getToken() {
		return token;
	}

	public long getTime() {
		return time;
	}

	public int getAward() {
		return award;
	}

	public String getInsertid() {
		return insertid;
	}

	public int getYuanbao() {
		return yuanbao;
	}
}
