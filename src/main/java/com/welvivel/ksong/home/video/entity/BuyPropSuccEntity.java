/*
 * Plain data holder for the result of buying a prop, extending BaseEntity. It has one getter and
 * setter per field: money, VIP flag and expiry, a target flag, time, token, title and account.
 * Nothing is checked or derived, so each value reads back exactly as it was set.
 */
package com.welvivel.ksong.home.video.entity;

import com.welvivel.ksong.home.entity.BaseEntity;

public class BuyPropSuccEntity extends BaseEntity {
	private int money;
	private long vip_expired;
	private int toanchor;
	private long time;
	private String token;
	private String title;
	private int vip;
	private int account;

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public long getVip_expired() {
		return vip_expired;
	}

	public void setVip_expired(long vip_expired) {
		this.vip_expired = vip_expired;
	}

	public int getToanchor() {
		return toanchor;
	}

	public void setToanchor(int toanchor) {
		this.toanchor = toanchor;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public int getAccount() {
		return account;
	}

	public void setAccount(int account) {
		this.account = account;
	}

}
