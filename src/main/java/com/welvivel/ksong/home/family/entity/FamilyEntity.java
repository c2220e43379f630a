package com.welvivel.ksong.home.family.entity;

/**
 * 江湖列表中的一个帮派
 */
public class FamilyEntity {
	private String id;
	private String face;
	private String title;
	private String badge;
	private int type; // 帮派级别 1..3
	private String nickname; // 帮主昵称
	private int anchor_total;
	private int member_total;

	public String getId() {
		return id;
	}

	public String getFace() {
		return face;
	}

	public String getTitle() {
		return title;
	}

	public String getBadge() {
		return badge;
	}

	public int getType() {
		return type;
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
}
