package com.welvivel.ksong.home.family.entity;

/**
 * 帮派成员；officer：1 帮主，2 副帮主，3 护法，4 长老，5 精英，10 普通，0 无
 */
public class FamilyMemberInfo {
	private String uid;
	private String nickname;
	private String face;
	private String account;
	private int officer;
	private String is_anchor; // "1" 主播
	private String is_live; // "0" 未直播
	private String consume;
	private String income;
	private int vip;
	private String family; // "帮派名|徽章级别"

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getFace() {
		return face;
	}

	public String getAccount() {
		return account;
	}

	public int getOfficer() {
		return officer;
	}

	public void setOfficer(int officer) {
		this.officer = officer;
	}

	public String getIs_anchor() {
		return is_anchor;
	}

	public String getIs_live() {
		return is_live;
	}

	public String getConsume() {
		return consume;
	}

	public String getIncome() {
		return income;
	}

	public int getVip() {
		return vip;
	}

	public String getFamily() {
		return family;
	}
}
