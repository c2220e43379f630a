package com.welvivel.ksong.home.entity;

import java.io.Serializable;

/**
 * 可领取的奖品：id 领取时提交，memo 描述，status "1" 为已领取
 */
public class UserDrawGiftEntity implements Serializable {

	private String id;

	private String memo;

	private String status;

	public String getId() {
		return id;
	}

	public String getMemo() {
		return memo;
	}

	public String getStatus() {
		return status;
	}
}
