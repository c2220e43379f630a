/*
 * Holds a list of ItemDataEntity items in addition to BaseEntity's fields.
 */
package com.welvivel.ksong.home.find.entity;

import com.welvivel.ksong.home.entity.BaseEntity;

import java.util.ArrayList;

public class FindItemAllEntity extends BaseEntity {
	private ArrayList<ItemDataEntity> list;
	public ArrayList<ItemDataEntity> getList() {
		return list;
	}

	public void setList(ArrayList<ItemDataEntity> list) {
		this.list = list;
	}
}
