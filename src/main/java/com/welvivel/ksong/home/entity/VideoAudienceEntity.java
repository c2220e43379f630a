/*
 * Represents one audience member in a live room and can be built two ways: readFromJson fills it
 * from one JSON object, and copyFromSocketLogin copies it from a SocketLogin message. Both paths
 * derive ugrade from consume through CommonMethodUtils.getUserLevel instead of reading a level.
 * uid is never read from JSON here; VideoAudiences sets it from the map key after parsing, and it
 * also sets is_self_anchor. income and car are filled only by copyFromSocketLogin or their
 * setters, and type only by its setter.
 */
package com.welvivel.ksong.home.entity;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.socket.EnumMsgType;
import com.welvivel.ksong.socket.entity.SocketLogin;
import com.welvivel.ksong.utilities.CommonMethodUtils;

import java.io.IOException;

/**
 * 观众
 * 
 */
public class VideoAudienceEntity implements IJson {
	/**
	 * Set to 2 by copyFromSocketLogin when the uid equals the current user's; otherwise the value
	 * from the message or JSON is kept unchanged.
	 */
	private int pf;
	private String uid;
	private int mikesort;// 麦序
	private String nickname;// 昵称
	private int play;// 音频
	private long consume;// 用户消费
	private String account;// 账号
	private long gag;// 禁言
	private int is_anchor;// 是否是主播
	private int is_self_anchor;// 是否自己的主播
	private String face;// 头像
	private int manage;// 0表示不是房间管理员、1房间管理员
	private int star;// 0表示不是房间明星用户 1房间明星用户
	private int shield;// 屏蔽礼物
	private int stickers;// 麦牌id
	private long income;
	private int stickers_time;// 麦牌失效时间
	private String family;
	private int car;//座驾
	
	private int ugrade;//用户等级
	
	private int vip;
	
	private int sex; //用户性别

	/**
	 * Per-instance helper that readFromJson uses to turn consume into ugrade.
	 */
	private CommonMethodUtils commMethod = new CommonMethodUtils();
	
	
	private EnumMsgType type;

	@Override   
	public void writeToJson(JsonWriter writer) {
	}
	
	/**
	 * Requires the reader at an object's start. Keys match case-insensitively, unknown ones are
	 * skipped whole, name is ignored and true is returned on completion. Fields whose keys are
	 * absent keep their previous values, so reading again into the same instance merges the data
	 * rather than resetting it.
	 */
	@Override
	public boolean readFromJson(JsonReader reader, String name)
			throws IOException {
		reader.beginObject();
		while (reader.hasNext()) {
			String attrName = reader.nextName();
			if (attrName.equalsIgnoreCase("mikesort")) {
				mikesort = reader.nextInt();
			} else if (attrName.equalsIgnoreCase("nickname")) {
				nickname = reader.nextString();
			} else if (attrName.equalsIgnoreCase("account")) {
				account = reader.nextString();
			} else if (attrName.equalsIgnoreCase("sex")) {
				sex = reader.nextInt();
			} else if (attrName.equalsIgnoreCase("vip")) {
				vip = reader.nextInt();
			} else if (attrName.equalsIgnoreCase("play")) {
				play = reader.nextInt();
			} else if (attrName.equalsIgnoreCase("consume")) {
				// ugrade is recomputed each time consume is read. No branch reads a ugrade key, so
				// such a key is skipped and the level follows consume. Without a consume key,
				// ugrade keeps its prior value, which is 0 on a fresh object.
				consume = reader.nextLong();
				int ugrade = commMethod.getUserLevel(consume);
				this.setUgrade(ugrade);// 用户的等级
			} else if (attrName.equalsIgnoreCase("account")) {
				account = reader.nextString();
			} else if (attrName.equalsIgnoreCase("gag")) {
				gag = reader.nextLong();
			} else if (attrName.equalsIgnoreCase("is_anchor")) {
				is_anchor = reader.nextInt();
			} else if (attrName.equalsIgnoreCase("face")) {
				face = reader.nextString();
			} else if (attrName.equalsIgnoreCase("manage")) {
				manage = reader.nextInt();
			} else if (attrName.equalsIgnoreCase("star")) {
				star = reader.nextInt();
			} else if (attrName.equalsIgnoreCase("shield")) {
				shield = reader.nextInt();
			} else if (attrName.equalsIgnoreCase("stickers")) {
				stickers = reader.nextInt();
			} else if (attrName.equalsIgnoreCase("stickers_time")) {
				stickers_time = reader.nextInt();
			} else if (attrName.equalsIgnoreCase("pf")) {
				pf = reader.nextInt();
			}else if (attrName.equalsIgnoreCase("family")) {
				family = reader.nextString();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return true;
	}

	public String getFamily() {
		return family;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	public long getIncome() {
		return income;
	}

	public void setIncome(long income) {
		this.income = income;
	}

	public int getShield() {
		return shield;
	}

	public void setShield(int shield) {
		this.shield = shield;
	}
	
	

	public int getCar() {
		return car;
	}

	public void setCar(int car) {
		this.car = car;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getMikesort() {
		return mikesort;
	}

	public void setMikesort(int mikesort) {
		this.mikesort = mikesort;
	}

	public long getGag() {
		return gag;
	}

	public void setGag(long gag) {
		this.gag = gag;
	}

	public int getPlay() {
		return play;
	}

	public void setPlay(int play) {
		this.play = play;
	}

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

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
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

	public int getIs_anchor() {
		return is_anchor;
	}

	public void setIs_anchor(int is_anchor) {
		this.is_anchor = is_anchor;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public int getManage() {
		return manage;
	}

	public void setManage(int manage) {
		this.manage = manage;
	}

	public EnumMsgType getType() {
		return type;
	}

	public void setType(EnumMsgType type) {
		this.type = type;
	}

	public int getIs_self_anchor() {
		return is_self_anchor;
	}

	public void setIs_self_anchor(int is_self_anchor) {
		this.is_self_anchor = is_self_anchor;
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

	public int getUgrade() {
		return ugrade;
	}

	public void setUgrade(int ugrade) {
		this.ugrade = ugrade;
	}

	/**
	 * Builds a new entity from a socket login message field by field, and data must be non-null.
	 * sex is not copied and stays 0. is_self_anchor is left for VideoAudiences.add to set.
	 */
	public static VideoAudienceEntity copyFromSocketLogin(
			SocketLogin data) {
		VideoAudienceEntity audienceEntity = new VideoAudienceEntity();
		audienceEntity.setAccount(data.getAccount());
		audienceEntity.setConsume(data.getConsume());
		CommonMethodUtils commUtils = new CommonMethodUtils();
		// Uses a fresh CommonMethodUtils rather than the new entity's own helper, and derives the
		// level from consume with the same getUserLevel call that readFromJson makes.
		audienceEntity.setUgrade(commUtils.getUserLevel(data.getConsume()));
		audienceEntity.setGag(data.getGag());
		audienceEntity.setMikesort(data.getMikesort());
		audienceEntity.setUid(data.getUid());
		// Only the nickname goes through UnicodeToString before it is stored; the other strings
		// are copied as received.
		audienceEntity.setNickname(new CommonMethodUtils().UnicodeToString(data
				.getNickname()));
		audienceEntity.setPlay(data.getPlay());
		audienceEntity.setVip(data.getVip());
		audienceEntity.setFace(data.getFace());
		audienceEntity.setIs_anchor(data.getIs_anchor());
		
		// shield arrives as a string. Null or blank leaves it at 0; otherwise parseInt runs on the
		// untrimmed text, so "1" gives 1, while "a" or " 1" throws NumberFormatException.
		if(data.getShield()!=null && data.getShield().trim().length()>0){
			audienceEntity.setShield(Integer.parseInt(data.getShield()));
		}
		audienceEntity.setIs_anchor(data.getIs_anchor());
		audienceEntity.setIncome(data.getIncome());
		audienceEntity.setManage(data.getManage());
		audienceEntity.setStar(data.getStar());
		audienceEntity.setStickers(data.getStickers());
		audienceEntity.setStickers_time(data.getStickers_time());
		audienceEntity.setFamily(data.getFamily());
		audienceEntity.setCar(data.getCar());
		// Needs a non-null current user with a non-null uid, or this throws NullPointerException.
		// Example: current uid "1001" and data uid "1001" give pf 2, while data uid "1002" copies
		// the message's pf.
		if (CaoLiuApplication.getUserInfo()
				.getUid().equals(data.getUid())) {
			audienceEntity.setPf(2);// 当前用户自己
		} else {
			audienceEntity.setPf(data.getPf());
		}

		return audienceEntity;
	}

}
