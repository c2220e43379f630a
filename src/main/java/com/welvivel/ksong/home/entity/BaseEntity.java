package com.welvivel.ksong.home.entity;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;

/**
 * 接口返回的基础实体：stat 为状态码（200 成功），msg 为提示信息
 */
public class BaseEntity implements IJson, Serializable {

	private int stat;
	private String msg;

	public int getStat() {
		return stat;
	}

	public void setStat(int stat) {
		this.stat = stat;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public void writeToJson(JsonWriter w) {
	}

	/**
	 * 读取 stat 和 msg，读到返回 true
	 */
	@Override
	public boolean readFromJson(JsonReader r, String name) throws IOException {
		if ("stat".equals(name)) {
			stat = r.nextInt();
			return true;
		} else if ("msg".equals(name)) {
			msg = r.nextString();
			return true;
		}
		return false;
	}
}
