/*
 * Holds a lucky-draw result on top of the BaseEntity fields: an integer balance and a float
 * rotation, both read through getters only.
 */
package com.welvivel.ksong.home.video.entity;

import com.welvivel.ksong.home.entity.BaseEntity;

/**
 * 幸运转盘抽奖结果：money为抽奖后的余额，rotate为转盘停下的角度（0-360）
 */
public class LuckDrawEntity extends BaseEntity {
	private int money;
	private float rotate;

	public int getMoney() {
		return money;
	}

	public float getRotate() {
		return rotate;
	}
}
