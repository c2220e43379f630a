package com.welvivel.ksong.home.entity;

import java.util.ArrayList;

/**
 * 直播频道分组：name 分组名，menu 分组下的频道
 */
public class VideoGroupEntity {

	private String name;

	private ArrayList<VideoContentEntity> menu;

	public String getName() {
		return name;
	}

	public ArrayList<VideoContentEntity> getMenu() {
		return menu;
	}
}
