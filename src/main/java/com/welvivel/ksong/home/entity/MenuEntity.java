package com.welvivel.ksong.home.entity;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 大厅分类菜单：name 名称，type 分类（与 VideoHallFragment 的 *_LIVE_TYPE 对应）
 */
public class MenuEntity implements IJson {

	private String name;

	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void writeToJson(JsonWriter w) {
	}

	@Override
	public boolean readFromJson(JsonReader reader, String name) throws IOException {
		reader.beginObject();
		while (reader.hasNext()) {
			String attrName = reader.nextName();
			if (attrName.equals("name")) {
				this.name = reader.nextString();
			} else if (attrName.equals("type")) {
				type = reader.nextInt();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return true;
	}
}
