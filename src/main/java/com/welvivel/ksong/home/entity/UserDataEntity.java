/*
 * Holds the user-center payload: the user's info, whether the profile is favourited and how many
 * users favourite it, the photo and car lists, and the goodids and zhouwang values. Every member
 * is a getter/setter pair over one field, with no parsing or checks of its own.
 */
package com.welvivel.ksong.home.entity;

import com.welvivel.ksong.home.mine.entity.PhotosDetailEntity;
import com.welvivel.ksong.home.user.entity.MyCarInfoEntity;

import java.util.ArrayList;

//用户中心
public class UserDataEntity extends BaseEntity{
	
	//用户信息
	private UserCenterInfo user;
	
	//是否已收藏
	private int is_fav;
	
	//收藏总人数
	private int fav_total;
	
	private String goodids;
	
	//用户的照片
	private ArrayList<PhotosDetailEntity> photo;
	
	private ArrayList<String> zhouwang;
	
	//我的座驾
	private ArrayList<MyCarInfoEntity> mycar;

	public UserCenterInfo getUser() {
		return user;
	}

	public void setUser(UserCenterInfo user) {
		this.user = user;
	}

	public int getIs_fav() {
		return is_fav;
	}

	public void setIs_fav(int is_fav) {
		this.is_fav = is_fav;
	}

	public int getFav_total() {
		return fav_total;
	}

	public void setFav_total(int fav_total) {
		this.fav_total = fav_total;
	}

	public String getGoodids() {
		return goodids;
	}

	public void setGoodids(String goodids) {
		this.goodids = goodids;
	}

	/**
	 * The list getters return the stored list itself, so a caller's edits change this object. Each
	 * list is null until its setter runs.
	 */
	public ArrayList<PhotosDetailEntity> getPhoto() {
		return photo;
	}

	public void setPhoto(ArrayList<PhotosDetailEntity> photo) {
		this.photo = photo;
	}

	public ArrayList<String> getZhouwang() {
		return zhouwang;
	}

	public void setZhouwang(ArrayList<String> zhouwang) {
		this.zhouwang = zhouwang;
	}

	public ArrayList<MyCarInfoEntity> getMycar() {
		return mycar;
	}

	public void setMycar(ArrayList<MyCarInfoEntity> mycar) {
		this.mycar = mycar;
	}
}
