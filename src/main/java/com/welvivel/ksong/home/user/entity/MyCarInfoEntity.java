/*
 * Serializable holder for one car from the user center reply; its fields have no accessors here.
 */
package com.welvivel.ksong.home.user.entity;

import java.io.Serializable;

/**
 * 用户中心返回的我的座驾：car_id 座驾id，name 名字，img 图片地址
 */
public class MyCarInfoEntity implements Serializable {

	private int car_id;

	private String name;

	private String img;
}
