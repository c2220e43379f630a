/*
 * Holds one user or anchor record and fills it from a streamed JSON object with Gson's JsonReader.
 * readFromJson walks the object's keys, matches them to fields case-insensitively and skips any
 * key it does not know, so extra server fields do no harm. consume and vip have no branch there
 * and change only through their setters. newanchor and hot stay 0 when their keys are absent.
 */
package com.welvivel.ksong.home.entity;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class UserEntity implements IJson{
	public static final int ONLINE = 1;
	public static final int OFFLINE = 0;
	/**
	 * Read with nextInt and widened to long, so a JSON uid outside the int range makes nextInt
	 * throw NumberFormatException.
	 */
	private long uid;
	
	
	private String nickname;
	
	
	private String face;
	
	
	private int grade;
	
	//新主播
	private int newanchor = 0;
	
	//热门主播
	private int hot = 0;
	
	private int total;
	
	private int live;
	
	
	private int nums;
	
	
	private String account;
	
	//主播收入
	private String income;
	
	private int ugrade;
	
	private String gift_img;
	
	private int agrade;
	
	private String consume;
	
	private int vip;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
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

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getLive() {
		return live;
	}

	public void setLive(int live) {
		this.live = live;
	}

	public int getNums() {
		return nums;
	}

	public void setNums(int nums) {
		this.nums = nums;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public int getUgrade() {
		return ugrade;
	}

	public void setUgrade(int ugrade) {
		this.ugrade = ugrade;
	}

	public String getGift_img() {
		return gift_img;
	}

	public void setGift_img(String gift_img) {
		this.gift_img = gift_img;
	}

	public int getAgrade() {
		return agrade;
	}

	public void setAgrade(int agrade) {
		this.agrade = agrade;
	}

	public String getConsume() {
		return consume;
	}

	public void setConsume(String consume) {
		this.consume = consume;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public int getNewanchor() {
		return newanchor;
	}

	public void setNewanchor(int newanchor) {
		this.newanchor = newanchor;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@Override
	public void writeToJson(JsonWriter writer) {
		
	}

	/**
	 * The reader must sit at the start of an object, or beginObject throws IllegalStateException.
	 * The name argument is ignored. The method returns true after consuming the closing brace,
	 * which leaves the reader just past this object so a caller looping over an array can read the
	 * next element.
	 */
	@Override
	public boolean readFromJson(JsonReader reader, String name)
			throws IOException {
		reader.beginObject();
		while(reader.hasNext()) {
			String attrName = reader.nextName();
			if(attrName.equalsIgnoreCase("uid")) {
				uid = reader.nextInt();
			}else if(attrName.equalsIgnoreCase("nickname")) {
				// nextString accepts a JSON string or number, returning a number's text, but
				// throws IllegalStateException on a JSON null; the same holds for every string
				// field below.
				nickname = reader.nextString();
			}else if(attrName.equalsIgnoreCase("face")) {
				face = reader.nextString();
			}else if(attrName.equalsIgnoreCase("grade")) {
				// nextInt also parses a quoted integer such as "5", but throws
				// NumberFormatException on text like "5.5".
				grade = reader.nextInt();
			}else if(attrName.equalsIgnoreCase("live")) {
				live = reader.nextInt();
			}else if(attrName.equalsIgnoreCase("nums")) {
				nums = reader.nextInt();
			}else if(attrName.equalsIgnoreCase("income")) {
				income = reader.nextString();
			}else if(attrName.equalsIgnoreCase("account")) {
				account = reader.nextString();
			}else if(attrName.equalsIgnoreCase("ugrade")) {
				ugrade = reader.nextInt();
			}else if(attrName.equalsIgnoreCase("agrade")) {
				agrade = reader.nextInt();
			}else if(attrName.equalsIgnoreCase("gift_img")) {
				gift_img = reader.nextString();
			}else if(attrName.equalsIgnoreCase("newanchor")) {
				 newanchor = reader.nextInt();
			}else if(attrName.equalsIgnoreCase("hot")) {
				 hot = reader.nextInt();
			}else if(attrName.equalsIgnoreCase("total")) {
				total = reader.nextInt();
			}else {
				// skipValue consumes a whole nested object or array as well, so an unknown key
				// never leaves the reader out of step.
				reader.skipValue();
			}
		}
		reader.endObject();
		return true;
	}
	
	
	
	
}
