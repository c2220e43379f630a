package com.welvivel.ksong.home.mine.entity;

import java.io.Serializable;

/**
 * 用户的一张照片：id 删除时提交，img 图片地址
 */
public class PhotosDetailEntity implements Serializable {

	private String id;

	private String img;

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}
}
