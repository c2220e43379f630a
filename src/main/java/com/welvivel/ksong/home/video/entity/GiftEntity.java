/*
 * Describes one gift read by streaming JSON. readFromJson consumes exactly one JSON object from a
 * Gson JsonReader, copies the keys it knows into fields and skips the rest. The caller passes the
 * name that encloses the object, and that name becomes index, so the reader must sit just after
 * that name. StoreAllEntity does this by calling reader.nextName() and passing the result in.
 * Getters expose every field, and index, num and total also have setters.
 */
package com.welvivel.ksong.home.video.entity;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * 一个礼物。礼物表中以礼物id为key，index即这个key。
 * gid为分类：1、2普通，3奢华，4幸运，5、7趣味；hot不为0的同时是热销礼物。
 */
public class GiftEntity {
	/**
	 * Set from the key argument rather than from the JSON body.
	 */
	private String index;
	private String name;
	private int price; // 单价（元宝）
	private int gid;
	private int hot;
	private int num; // 排序
	private int toanchor; // 每个礼物对方所得元宝
	private int award; // 中奖倍数
	private int awards; // 最高中奖倍数
	private String effect; // 效果说明
	private int total; // 仓库中的数量
	private int only; // 1为只能送给主播
	private String play; // "flash"为动画礼物

	/**
	 * 读取一个礼物对象，key为礼物id
	 */
	public boolean readFromJson(JsonReader reader, String key) throws IOException {
		// Assigned before parsing, so the id is kept even when the object is empty.
		index = key;
		// Keys that are absent from the object leave their fields at the defaults, 0 or null.
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if ("name".equals(name)) {
				this.name = reader.nextString();
			} else if ("price".equals(name)) {
				price = reader.nextInt();
			} else if ("gid".equals(name)) {
				gid = reader.nextInt();
			} else if ("hot".equals(name)) {
				hot = reader.nextInt();
			} else if ("num".equals(name)) {
				num = reader.nextInt();
			} else if ("toanchor".equals(name)) {
				toanchor = reader.nextInt();
			} else if ("award".equals(name)) {
				award = reader.nextInt();
			} else if ("awards".equals(name)) {
				awards = reader.nextInt();
			} else if ("effect".equals(name)) {
				effect = reader.nextString();
			} else if ("total".equals(name)) {
				total = reader.nextInt();
			} else if ("only".equals(name)) {
				only = reader.nextInt();
			} else if ("play".equals(name)) {
				play = reader.nextString();
			} else {
				// Unknown values must be skipped, or the next nextName call would land on a value
				// and the reader would throw.
				reader.skipValue();
			}
		}
		reader.endObject();
		// Returns true whenever parsing completes; malformed input is thrown by the reader rather
		// than reported through the return value.
		return true;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public int getPrice() {
		return price;
	}

	public int getGid() {
		return gid;
	}

	public int getHot() {
		return hot;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getToanchor() {
		return toanchor;
	}

	public int getAward() {
		return award;
	}

	public int getAwards() {
		return awards;
	}

	public String getEffect() {
		return effect;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getOnly() {
		return only;
	}

	public String getPlay() {
		return play;
	}
}
