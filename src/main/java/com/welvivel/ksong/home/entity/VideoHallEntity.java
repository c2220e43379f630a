/*
 * Parses the anchor-hall response: a list of anchors, a menu list and an advert list, each read
 * element by element from a JSON array. The base class gets the first try at each key, and then
 * the three array keys are matched with exact case.
 */
package com.welvivel.ksong.home.entity;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 主播列表实体
 * 
 * 
 */
public class VideoHallEntity extends BaseEntity {

	private ArrayList<UserEntity> list; //主播

	private ArrayList<AdEntity> advs; //广告

	private ArrayList<MenuEntity> menu; //菜单

	/**
	 * Parses list, menu and advs elements one object at a time through UserEntity, MenuEntity and AdEntity. Other
	 * keys are skipped, and it always returns true.
	 */
	@Override
	public boolean readFromJson(JsonReader reader, String name)
			throws IOException {
		reader.beginObject();
		while (reader.hasNext()) {
			String attrName = reader.nextName();
			if (super.readFromJson(reader, attrName)) {
			} else if (attrName.equals("list")) {
				reader.beginArray();
				while (reader.hasNext()) {
					// Each list is created on its first element, so a missing key or an empty
					// array leaves the field null and the getter returns null. A repeated key
					// appends to the existing list.
					if (list == null) {
						list = new ArrayList<UserEntity>();
					}
					UserEntity entity = new UserEntity();
					// name is passed as null. UserEntity.readFromJson ignores it and leaves the
					// reader just past each object, which keeps this loop in step.
					entity.readFromJson(reader, null);
					list.add(entity);
				}
				reader.endArray();
			} else if (attrName.equals("menu")) {
				reader.beginArray();
				while (reader.hasNext()) {
					if (menu == null) {
						menu = new ArrayList<MenuEntity>();
					}
					MenuEntity entity = new MenuEntity();
					entity.readFromJson(reader, null);
					menu.add(entity);
				}
				reader.endArray();
			} else if (attrName.equals("advs")) {
				reader.beginArray();
				while (reader.hasNext()) {
					if (advs == null) {
						advs = new ArrayList<AdEntity>();
					}
					AdEntity entity = new AdEntity();
					entity.readFromJson(reader, null);
					advs.add(entity);
				}
				reader.endArray();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return true;
	}

	public ArrayList<UserEntity> getList() {
		return list;
	}

	public void setList(ArrayList<UserEntity> list) {
		this.list = list;
	}

	public ArrayList<AdEntity> getAdvs() {
		return advs;
	}

	public void setAdvs(ArrayList<AdEntity> advs) {
		this.advs = advs;
	}

	public ArrayList<MenuEntity> getMenu() {
		return menu;
	}

	public void setMenu(ArrayList<MenuEntity> menu) {
		this.menu = menu;
	}

}
