package com.welvivel.ksong.home.entity;

/**
 * 直播频道：name 名称，type 频道类型（-1 为分组标题）
 */
public class VideoContentEntity {

	private String name;

	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
