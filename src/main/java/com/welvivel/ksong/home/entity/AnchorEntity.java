/*
 * Holds identity, income, room mode flags, mute and sticker state, a playback start time, a stream
 * server address and a token for one user in a video room. Each field has a plain getter and
 * setter and there is no other logic, so any meaning attached to 0 or 1 in these fields is applied
 * by the code that reads them, not here.
 */
package com.welvivel.ksong.home.entity;

public class AnchorEntity {

	private String uid; // 用户ID
	private String account; // 账号
	private String nickname; // 昵称
	/**
	 * An int here, as in MyInfo, where a value above 0 marks VIP; UserCenterInfo keeps a field of
	 * the same name as text.
	 */
	private int vip;
	/**
	 * Text here, while MyInfo keeps income as a long, so moving the value between them needs a
	 * parse.
	 */
	private String income; // 收入
	private String manage; // 是否管理
	private int is_mike;// 后端返回1,说明本视频房间是连麦的视频房间，否则是普通单主播视频房间（连麦可以有多个用户）
	private int is_live;// 后端返回1,说明本视频房间是直播，否则是录播
	private int shield;// 本用户默认为0，被主播禁言后为1，主播取消为0主播才有此功能
	/**
	 * A check like shield_expired < now would count the permanent value 0 as already expired, so
	 * test for 0 before comparing timestamps.
	 */
	private long shield_expired;// 禁言到期时间，0为永久，未到期时间自己计算时间戳
	private int stickers;// 贴纸2：一夜情 1：第三者 0：没有贴纸直播间为主播才有此功能
	/**
	 * Unlike the long shield_expired, this is an int with a maximum of 2147483647, so a
	 * millisecond timestamp would not fit; the two expiry fields are not interchangeable in type.
	 */
	private int stickers_time;// 贴纸到期时间，未到期时间自己计算时间戳，0代表永久
	private String placard;// 守护公告：守护座驾用户公告显示
	private String sayto;// 说到某人：“to”
	private long time; // 开始播放时间戳
	private String fms_ip;// 视频播放服务器 IP /地址
	private String token;
	private String zhouwang;
	
	public String getFms_ip() {
		return fms_ip;
	}

	public void setFms_ip(String fms_ip) {
		this.fms_ip = fms_ip;
	}

	public String getUid() {
		return uid;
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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getManage() {
		return manage;
	}

	public void setManage(String manage) {
		this.manage = manage;
	}

	public int getIs_mike() {
		return is_mike;
	}

	public void setIs_mike(int is_mike) {
		this.is_mike = is_mike;
	}

	public int getIs_live() {
		return is_live;
	}

	public void setIs_live(int is_live) {
		this.is_live = is_live;
	}

	public int getShield() {
		return shield;
	}

	public void setShield(int shield) {
		this.shield = shield;
	}

	public long getShield_expired() {
		return shield_expired;
	}

	public void setShield_expired(long shield_expired) {
		this.shield_expired = shield_expired;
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

	public String getPlacard() {
		return placard;
	}

	public void setPlacard(String placard) {
		this.placard = placard;
	}

	public String getSayto() {
		return sayto;
	}

	public String getZhouwang() {
		return zhouwang;
	}

	public void setZhouwang(String zhouwang) {
		this.zhouwang = zhouwang;
	}

	public void setSayto(String sayto) {
		this.sayto = sayto;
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
}
