package com.welvivel.ksong.home.entity;

/**
 * 车市中的一辆座驾；img 为相对地址，yuanbao 为价格
 */
public class CarInfo {
	private int id;
	private String name;
	private String yuanbao;
	private String img;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getYuanbao() {
		return yuanbao;
	}

	public String getImg() {
		return img;
	}
}
