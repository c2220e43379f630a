package com.welvivel.ksong.home.entity;

/**
 * 一个出售的靓号及其价格
 */
public class GoodIDInfo {
	private String goodid;
	private String coin;

	public String getGoodid() {
		return goodid;
	}

	public void setGoodid(String goodid) {
		this.goodid = goodid;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}
}
