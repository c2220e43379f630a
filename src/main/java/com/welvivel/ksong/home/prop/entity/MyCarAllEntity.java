/*
 * Carries a list of MyCarMartkeyEntity entries on top of BaseEntity; the getter and setter hand
 * over the list reference itself, with no copy.
 */
package com.welvivel.ksong.home.prop.entity;

import com.welvivel.ksong.home.entity.BaseEntity;

import java.util.ArrayList;

public class MyCarAllEntity extends BaseEntity {
	
	private ArrayList<MyCarMartkeyEntity> mycar;

	public ArrayList<MyCarMartkeyEntity> getMycar() {
		return mycar;
	}

	public void setMycar(ArrayList<MyCarMartkeyEntity> mycar) {
		this.mycar = mycar;
	}
	
	

}
