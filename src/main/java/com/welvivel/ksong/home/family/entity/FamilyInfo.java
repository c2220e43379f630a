package com.welvivel.ksong.home.family.entity;

/**
 * 帮派详情中的帮派信息；type 为级别数字的字符串，add_time 为创建时间（秒）
 */
public class FamilyInfo {
	private String uid; // 帮主 uid
	private String title;
	private String type;
	private String badge;
	private String memo;
	private String face;
	private String nickname;
	private int anchor_total;
	private int member_total;
	private String add_time;

	public String getUid() {
		return uid;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBadge() {
		return badge;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getFace() {
		return face;
	}

	public String getNickname() {
		return nickname;
	}

	public int getAnchor_total() {
		return anchor_total;
	}

	public int getMember_total() {
		return member_total;
	}

	public String getAdd_time() {
		return add_time;
	}
}
