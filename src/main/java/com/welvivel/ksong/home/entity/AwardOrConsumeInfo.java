package com.welvivel.ksong.home.entity;

import java.io.Serializable;

/**
 * 奖励/消费记录的一条：time 时间，cont 描述，yuanbao 元宝数（文本，直接显示）
 */
public class AwardOrConsumeInfo implements Serializable {

	private String time;

	private String cont;

	private String yuanbao;

	public String getTime() {
		return time;
	}

	public String getCont() {
		return cont;
	}

	public String getYuanbao() {
		return yuanbao;
	}
}
