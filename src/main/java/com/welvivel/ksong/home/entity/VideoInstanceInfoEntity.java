/*
 * Carries the live-room data taken from the room-information response: anchor and viewer info, the
 * favourite flag, gift version, entry-guide flag and a cuttop entity. Each is a plain
 * getter/setter field with no parsing or checks here.
 */
package com.welvivel.ksong.home.entity;

/**
 * 房间信息接口中得到的视讯群数据
 * 
 */
public class VideoInstanceInfoEntity extends BaseEntity {
	
	
	private AnchorEntity anchorinfo;
	
	private GuestEntity userinfo;

	/**
	 * is_fav and guide are plain ints, and this class does not restrict them to 0 or 1.
	 */
	private int is_fav;
	
	private int gift_version;//礼物版本
	
	private int guide;//1 进入房间引导  0 不提示
	
	private CutTopEntity cuttop;

	public AnchorEntity getAnchorinfo() {
		return anchorinfo;
	}

	public void setAnchorinfo(AnchorEntity anchorinfo) {
		this.anchorinfo = anchorinfo;
	}

	public GuestEntity getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(GuestEntity userinfo) {
		this.userinfo = userinfo;
	}

	public int getIs_fav() {
		return is_fav;
	}

	public void setIs_fav(int is_fav) {
		this.is_fav = is_fav;
	}

	public int getGift_version() {
		return gift_version;
	}

	public void setGift_version(int gift_version) {
		this.gift_version = gift_version;
	}

	public int getGuide() {
		return guide;
	}

	public void setGuide(int guide) {
		this.guide = guide;
	}

	public CutTopEntity getCuttop() {
		return cuttop;
	}

	public void setCuttop(CutTopEntity cuttop) {
		this.cuttop = cuttop;
	}
}
