/*
 * Carries a user's profile and display data with a plain getter and setter per field. Every field
 * is a String except is_live, which is an int. Because numbers and flags are kept as text, code
 * that reads them must parse them and handle null itself; nothing here converts or validates
 * anything. The inline separators group the fields into identity and login, coin totals, location
 * and personal details, live status, and guard and sticker state.
 */
package com.welvivel.ksong.home.entity;

//个人资料和显示
public class UserCenterInfo {
	private String uid; // 用户ID
	private String account; // 账号
	/**
	 * Text here, while MyInfo and AnchorEntity keep vip as an int; comparing levels across them
	 * needs Integer.parseInt, which throws NumberFormatException on null or non-numeric text.
	 */
	private String vip;
	/**
	 * MyInfo stores its vip_expired as a long timestamp; this field of the same name is a String,
	 * so any time arithmetic needs a parse first.
	 */
	private String vip_expired;
	private String is_anchor; //是否是培养期主播 0代表不是
	private String is_song;//是否是主播 是(1)不是（0）
	/**
	 * A String here but an int in AnchorEntity, so a test like equals("1") on this field is not
	 * interchangeable with == 1 on the other.
	 */
	private String is_mike;
	 
	private String nickname;// 昵称
	/**
	 * MyInfo keeps sex as an int with the same 0 and 1 codes; here the value arrives as text.
	 */
	private String sex; // 性别 0：女 1：男
	private String face; // 头像
	private String add_time; // 用户注册的时间
	private String login_time; // 最后登陆时间
	private String login_ip; // 最后登陆IP
	private String online_time; // 在线时间
	
	 
	 
	//---------------关于金币
	private String money; // 账户余额
	private String redbag;// 使用红包
	private String recv_redbag; // 收到红包
	/**
	 * A long in MyInfo but a String here and in AnchorEntity.
	 */
	private String income; // 收入
	/**
	 * Unlike in MyInfo, no user level is derived from this consume total; it is returned exactly
	 * as set.
	 */
	private String consume; // 消费
	 
	
	private String status;
	private String is_yellow;
	
	private String prov;
	private String city;
	
	private String job;// 职业
	private String birthday;// 生日
	
	//-----------------主播的直播状态
	private String play_uid;
	/**
	 * The one int field: a missing value reads as 0, the recorded broadcast case, while every
	 * String field would read as null.
	 */
	private int is_live;// 后端返回1,说明本视频房间是直播，否则是录播
	private String day_task;
	private String is_fans;
	private String everyday;
	private String guide;
	private String is_invite;
	private String car;// 改判断此用户默认拥有的坐驾
	//------------------------------关于守护贴纸的状态...
	 private String anchor_type;
	 private String expired_time;
	 private String is_receive;
	 private String is_attention;
	 private String is_kickout;
	 
	 /**
	  * An int in MyInfo but a String here, so the two copies of the free coin count cannot be
	  * assigned to each other without conversion.
	  */
	 private String qcoins;// 本地免费赠送的qcoin（后端返回最新）
	 /**
	  * Text form of the flag that MyInfo and AnchorEntity hold as an int shield.
	  */
	 private String shield;// 有守护盾并且未过期....
	 /**
	  * AnchorEntity holds shield_expired as a long; here it is text, so any expiry test must parse
	  * it before comparing it with the current time.
	  */
	 private String shield_expired;//守护到期时间
	 
	 /**
	  * MyInfo and AnchorEntity keep stickers as an int code; this copy is text, so compare it as a
	  * String or parse it first.
	  */
	 private String stickers;// 贴纸
	 /**
	  * The matching field in MyInfo and AnchorEntity is the int stickers_time; because the name
	  * differs here, copying between them must map one field to the other.
	  */
	 private String stickers_expired;// 贴纸过期时间......如果永久为0，需要后端判断是否永久
	 private String family;// 家族
	 private String star;// 明星
	 private String is_enter; // 客户端是否还需要播放进入动画人性化做法   0:贵族可以播,1身份不够不能播放
	 /**
	  * The same String type as AnchorEntity.sayto, so it can be copied across without conversion.
	  */
	 private String sayto;
	 private String xingzuo;// 星座
	 
	
	 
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

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getVip_expired() {
		return vip_expired;
	}

	public void setVip_expired(String vip_expired) {
		this.vip_expired = vip_expired;
	}

	public String getIs_anchor() {
		return is_anchor;
	}

	public void setIs_anchor(String is_anchor) {
		this.is_anchor = is_anchor;
	}

	public String getIs_song() {
		return is_song;
	}

	public void setIs_song(String is_song) {
		this.is_song = is_song;
	}

	public String getIs_mike() {
		return is_mike;
	}

	public void setIs_mike(String is_mike) {
		this.is_mike = is_mike;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getLogin_time() {
		return login_time;
	}

	public void setLogin_time(String login_time) {
		this.login_time = login_time;
	}

	public String getLogin_ip() {
		return login_ip;
	}

	public void setLogin_ip(String login_ip) {
		this.login_ip = login_ip;
	}

	public String getOnline_time() {
		return online_time;
	}

	public void setOnline_time(String online_time) {
		this.online_time = online_time;
	}
	
	/**
	 * MyInfo.money is an int; this balance is text and is never checked for format, so a
	 * non-numeric value passes through unchanged.
	 */
	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getRedbag() {
		return redbag;
	}

	public void setRedbag(String redbag) {
		this.redbag = redbag;
	}

	public String getRecv_redbag() {
		return recv_redbag;
	}

	public void setRecv_redbag(String recv_redbag) {
		this.recv_redbag = recv_redbag;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getConsume() {
		return consume;
	}

	public void setConsume(String consume) {
		this.consume = consume;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIs_yellow() {
		return is_yellow;
	}

	public void setIs_yellow(String is_yellow) {
		this.is_yellow = is_yellow;
	}
	
	public String getProv() {
		return prov;
	}

	public void setProv(String prov) {
		this.prov = prov;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPlay_uid() {
		return play_uid;
	}

	public void setPlay_uid(String play_uid) {
		this.play_uid = play_uid;
	}

	public int getIs_live() {
		return is_live;
	}

	public void setIs_live(int is_live) {
		this.is_live = is_live;
	}

	public String getDay_task() {
		return day_task;
	}

	public void setDay_task(String day_task) {
		this.day_task = day_task;
	}

	public String getIs_fans() {
		return is_fans;
	}

	public void setIs_fans(String is_fans) {
		this.is_fans = is_fans;
	}

	public String getEveryday() {
		return everyday;
	}

	public void setEveryday(String everyday) {
		this.everyday = everyday;
	}

	public String getGuide() {
		return guide;
	}

	public void setGuide(String guide) {
		this.guide = guide;
	}

	public String getIs_invite() {
		return is_invite;
	}

	public void setIs_invite(String is_invite) {
		this.is_invite = is_invite;
	}

	public String getCar() {
		return car;
	}

	public void setCar(String car) {
		this.car = car;
	}
	
	public String getAnchor_type() {
		return anchor_type;
	}

	public void setAnchor_type(String anchor_type) {
		this.anchor_type = anchor_type;
	}
	
	public String getExpired_time() {
		return expired_time;
	}

	public void setExpired_time(String expired_time) {
		this.expired_time = expired_time;
	}

	public String getIs_receive() {
		return is_receive;
	}

	public void setIs_receive(String is_receive) {
		this.is_receive = is_receive;
	}

	public String getIs_attention() {
		return is_attention;
	}

	public void setIs_attention(String is_attention) {
		this.is_attention = is_attention;
	}

	public String getIs_kickout() {
		return is_kickout;
	}

	public void setIs_kickout(String is_kickout) {
		this.is_kickout = is_kickout;
	}

	public String getQcoins() {
		return qcoins;
	}

	public void setQcoins(String qcoins) {
		this.qcoins = qcoins;
	}

	public String getShield() {
		return shield;
	}

	public void setShield(String shield) {
		this.shield = shield;
	}

	public String getShield_expired() {
		return shield_expired;
	}

	public void setShield_expired(String shield_expired) {
		this.shield_expired = shield_expired;
	}

	public String getStickers() {
		return stickers;
	}

	public void setStickers(String stickers) {
		this.stickers = stickers;
	}



	public String getStickers_expired() {
		return stickers_expired;
	}

	public void setStickers_expired(String stickers_expired) {
		this.stickers_expired = stickers_expired;
	}

	public String getFamily() {
		return family;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getIs_enter() {
		return is_enter;
	}

	public void setIs_enter(String is_enter) {
		this.is_enter = is_enter;
	}

	public String getSayto() {
		return sayto;
	}

	public void setSayto(String sayto) {
		this.sayto = sayto;
	}

	public String getXingzuo() {
		return xingzuo;
	}

	public void setXingzuo(String xingzuo) {
		this.xingzuo = xingzuo;
	}

	 
	 
}
