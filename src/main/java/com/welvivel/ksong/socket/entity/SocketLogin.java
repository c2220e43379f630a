/*
 * Holds the fields of a login message as plain get/set properties on top of BaseSocketEntity.
 * These cover account and platform, display data such as nickname and face, role flags, balances,
 * and sticker state. Mute time, time, consume and income are long, while money, vip and the
 * sticker fields are int. No value is checked, so any number, including negative ones, passes
 * through unchanged.
 */
package com.welvivel.ksong.socket.entity;

public class SocketLogin extends BaseSocketEntity {
	private int pf;
	private String account;
	private long gag;				//	禁言时间
	private String token;
	private int play;
	/**
	 * Kept as a raw String; no parsing is done here.
	 */
	private String shield;
	private long time;
	private int star;
	private int mikesort;			//在麦上的序号
	private int vip;
	private long consume;
	private String nickname;
	private String face;			//	头像
	/**
	 * Kept as an int rather than a boolean, so any integer, not only 0 or 1, can be stored.
	 */
	private int is_anchor;	
	private long income;				//	收益
	private int manage;
	private int money;				//	金币数量
	private String family;
	private String zhouwang;
	private int car;
	/**
	 * Together with stickers_time, this mirrors the two int fields of the same name in
	 * SocketSticker.
	 */
	private int stickers;
	/**
	 * An int, unlike the long time field, so values above 2147483647 do not fit.
	 */
	private int stickers_time;
	
	
	
	public long getIncome() {
		return income;
	}
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public void setIncome(long income) {
		this.income = income;
	}
	public int getPlay() {
		return play;
	}
	public String getShield() {
		return shield;
	}
	public void setShield(String shield) {
		this.shield = shield;
	}
	public int getCar() {
		return car;
	}
	public void setCar(int car) {
		this.car = car;
	}
	public void setPlay(int play) {
		this.play = play;
	}

	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public long getGag() {
		return gag;
	}
	public void setGag(long gag) {
		this.gag = gag;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public int getMikesort() {
		return mikesort;
	}
	public void setMikesort(int mikesort) {
		this.mikesort = mikesort;
	}
	public int getVip() {
		return vip;
	}
	public void setVip(int vip) {
		this.vip = vip;
	}
	public long getConsume() {
		return consume;
	}
	public void setConsume(long consume) {
		this.consume = consume;
	}
	public String getFace() {
		return face;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getIs_anchor() {
		return is_anchor;
	}
	public void setIs_anchor(int is_anchor) {
		this.is_anchor = is_anchor;
	}
	public String getFamily() {
		return family;
	}
	public void setFamily(String family) {
		this.family = family;
	}
	public int getManage() {
		return manage;
	}
	public void setManage(int manage) {
		this.manage = manage;
	}
	public int getStar() {
		return star;
	}
	public void setStar(int star) {
		this.star = star;
	}
	public int getStickers() {
		return stickers;
	}
	public void setStickers(int stickers) {
		this.stickers = stickers;
	}
	public int getStickers_time() {
		return stickers_time;
	}
	public void setStickers_time(int stickers_time) {
		this.stickers_time = stickers_time;
	}
	public int getPf() {
		return pf;
	}
	public void setPf(int pf) {
		this.pf = pf;
	}
	public String getZhouwang() {
		return zhouwang;
	}
	public void setZhouwang(String zhouwang) {
		this.zhouwang = zhouwang;
	}
}
