/*
 * Holds the fields of one gift message as plain get/set properties on top of BaseSocketEntity.
 * Besides the gift's id, count, effect, token, time, award, yuanbao and insertid, it carries a
 * nested SocketRank object, so one gift message also holds a consume total and a face string. No
 * method checks or converts a value.
 */
package com.welvivel.ksong.socket.entity;

public class SocketGift extends BaseSocketEntity {
	private int gift_id;
	private int gift_nums;
	private int effect;
	private String token;
	private long time;
	/**
	 * Nested object rather than flat fields. It is null until setRank is called, so readers must
	 * check it before calling getConsume or getFace.
	 */
	private SocketRank rank;
	private int award;
	private int yuanbao;
	private String insertid;
	public int getGift_id() {
		return gift_id;
	}
	public void setGift_id(int gift_id) {
		this.gift_id = gift_id;
	}
	public int getGift_nums() {
		return gift_nums;
	}
	public void setGift_nums(int gift_nums) {
		this.gift_nums = gift_nums;
	}

	public int getEffect() {
		return effect;
	}
	public void setEffect(int effect) {
		this.effect = effect;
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
	public SocketRank getRank() {
		return rank;
	}
	public void setRank(SocketRank rank) {
		this.rank = rank;
	}
	public int getAward() {
		return award;
	}
	public void setAward(int award) {
		this.award = award;
	}
	public int getYuanbao() {
		return yuanbao;
	}
	public void setYuanbao(int yuanbao) {
		this.yuanbao = yuanbao;
	}
	public String getInsertid() {
		return insertid;
	}
	public void setInsertid(String insertid) {
		this.insertid = insertid;
	}
	
}
