/*
 * Groups GoodIDInfo entries into three separate lists, id5, id6 and id7, each with its own getter
 * and setter; any list that is never set stays null.
 */
package com.welvivel.ksong.home.entity;

import java.util.ArrayList;

public class GoodIDEntity {

	private ArrayList<GoodIDInfo> id5;

	public ArrayList<GoodIDInfo> getId5() {
		return id5;
	}

	public void setId5(ArrayList<GoodIDInfo> id5) {
		this.id5 = id5;
	}
	private ArrayList<GoodIDInfo> id6;
	private ArrayList<GoodIDInfo> id7;
	public ArrayList<GoodIDInfo> getId6() {
		return id6;
	}

	public void setId6(ArrayList<GoodIDInfo> id6) {
		this.id6 = id6;
	}

	public ArrayList<GoodIDInfo> getId7() {
		return id7;
	}

	public void setId7(ArrayList<GoodIDInfo> id7) {
		this.id7 = id7;
	}
	 
	
	
}
