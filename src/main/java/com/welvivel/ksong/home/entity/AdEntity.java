package com.welvivel.ksong.home.entity;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;

/**
 * 广告/网页实体：url 网页地址，img 图片，title 标题，type 类型（"live" 为直播间，其他为网页），uid 直播间主播
 */
public class AdEntity implements IJson, Serializable {

	private String url;

	private String img;

	private String title;

	private String type;

	private String uid;

	public AdEntity() {
	}

	public AdEntity(String url, String img, String title) {
		this.url = url;
		this.img = img;
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public void writeToJson(JsonWriter w) {
	}

	@Override
	public boolean readFromJson(JsonReader reader, String name) throws IOException {
		reader.beginObject();
		while (reader.hasNext()) {
			String attrName = reader.nextName();
			if (attrName.equals("url")) {
				url = reader.nextString();
			} else if (attrName.equals("img")) {
				img = reader.nextString();
			} else if (attrName.equals("title")) {
				title = reader.nextString();
			} else if (attrName.equals("type")) {
				type = reader.nextString();
			} else if (attrName.equals("uid")) {
				uid = reader.nextString();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return true;
	}
}
