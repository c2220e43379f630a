package com.welvivel.ksong.home.entity;

import java.io.Serializable;

/**
 * 房间信息中的当前用户（userinfo）。sip、sport为聊天服务器的地址和端口，
 * 整个对象原样作为socket登录消息发出，其余字段即登录时带给房间的用户信息。
 */
public class GuestEntity implements Serializable {
	private String sip;
	private int sport;
	private String uid;
	private String gid;
	private String nickname;
	private String face;
	private String account;
	private int vip;
	private long consume;
	private long income;
	private int is_anchor;
	private int manage;
	private long gag;
	private int car;
	private int stickers;
	private int stickers_time;
	private String shield;
	private int star;
	private String family;
	private String zhouwang;
	private int pf;
	private int money;
	private int play;
	private int mikesort;
	private String token;
	private long time;

	public String getSip() {
		return sip;
	}

	public int getSport() {
		return sport;
	}

	public int getMoney() {
		return money;
	}
}
