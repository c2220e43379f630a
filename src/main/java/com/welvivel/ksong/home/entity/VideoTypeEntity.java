/*
 * Wraps a list of live-room groups; the list is null until setList is called.
 */
package com.welvivel.ksong.home.entity;

import java.util.ArrayList;

/**
 * 直播群组
 * 
 */
public class VideoTypeEntity extends BaseEntity {
	private ArrayList<VideoGroupEntity> list;

	public ArrayList<VideoGroupEntity> getList() {
		return list;
	}

	public void setList(ArrayList<VideoGroupEntity> list) {
		this.list = list;
	}

}
