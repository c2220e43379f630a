package com.welvivel.ksong.game.fruit.entity;

import java.io.Serializable;

/**
 * 切水果排行榜中的一个用户
 */
public class CutFruitUserEntity implements Serializable {
	private String face;
	private String nickname;
	private String score;
	private String award;

	public String getFace() {
		return face;
	}

	public String getNickname() {
		return nickname;
	}

	public String getScore() {
		return score;
	}

	public String getAward() {
		return award;
	}
}
