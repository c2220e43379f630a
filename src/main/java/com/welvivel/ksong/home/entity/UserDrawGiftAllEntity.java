/*
 * Wraps the full list of prize packs from a user's egg-smashing draws. The list is null until
 * setList is called.
 */
package com.welvivel.ksong.home.entity;

import java.util.ArrayList;

/**
 * 用户砸蛋全部奖品包
 * 
 */
public class UserDrawGiftAllEntity extends BaseEntity {

	private ArrayList<UserDrawGiftEntity> list;

	public ArrayList<UserDrawGiftEntity> getList() {
		return list;
	}

	public void setList(ArrayList<UserDrawGiftEntity> list) {
		this.list = list;
	}
}
