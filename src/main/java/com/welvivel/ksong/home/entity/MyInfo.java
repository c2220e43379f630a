/*
 * Holds the signed-in user's own profile as plain fields with getters and setters. One getter is
 * derived: getUgrade computes the level from the consume total through a CommonMethodUtils object
 * that each MyInfo creates for itself, so the level follows consume whenever consume changes.
 * Totals such as income and consume are long, while money and qcoins are int.
 */
package com.welvivel.ksong.home.entity;

import com.welvivel.ksong.utilities.CommonMethodUtils;

//自身信息
public class MyInfo {
	private String uid; // 用户ID
	private String account; // 账号
	private int sex; // 性别 0：女 1：男
	private String nickname;// 昵称
	private String face; // 头像
	private int is_anchor; // 用以判断是否为主播，0：不是 1：是，以此判断是否要呈现“房间管理”
	private long income; // 收入
	private long consume; // 消费
	private int vip; // VIP登记 大于0是VIP
	private long vip_expired; // VIP到期时间 时间戳
	private int money; // 账户余额
	private int ugrade;// 用户等级
	private int shield;// 有守护盾并且未过期....
	private int stickers;// 贴纸2为一夜情，1为第三者，0为无，需根据shield判断守护盾以及判断是否过期
	private int stickers_time;// 贴纸过期时间......如果永久为0，需要后端判断是否永久
	private int qcoins;// 本地免费赠送的qcoin（后端返回最新）
	/**
	 * Created once per MyInfo instance; getUgrade is the only member that uses it.
	 */
	private CommonMethodUtils commMethod = new CommonMethodUtils();
	private String device_token;//设备号
	 
	
	public String getUid() {
		return uid;
	}
 
	public String getDevice_token() {
		return device_token;
	}

	public void setDevice_token(String device_token) {
		this.device_token = device_token;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public int getIs_anchor() {
		return is_anchor;
	}

	public void setIs_anchor(int is_anchor) {
		this.is_anchor = is_anchor;
	}

	public long getIncome() {
		return income;
	}

	public void setIncome(long income) {
		this.income = income;
	}

	/**
	 * Feeds getUgrade, so any value stored through setConsume changes the level that getter
	 * reports.
	 */
	public long getConsume() {
		return consume;
	}

	public void setConsume(long consume) {
		this.consume = consume;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public long getVip_expired() {
		return vip_expired;
	}

	public void setVip_expired(long vip_expired) {
		this.vip_expired = vip_expired;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	// 等级按消费额计算
	public int getUgrade() {
		// Reads consume through getConsume() on every call, so a subclass that overrides
		// getConsume also changes the level; the value stored by setUgrade is not read here.
		return commMethod.getUserLevel(getConsume());
	}

	public void setUgrade(int ugrade) {
		this.ugrade = ugrade;
	}

	public int getShield() {
		return shield;
	}

	public void setShield(int shield) {
		this.shield = shield;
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

	public int getQcoins() {
		return qcoins;
	}

	public void setQcoins(int qcoins) {
		this.qcoins = qcoins;
	}

}
