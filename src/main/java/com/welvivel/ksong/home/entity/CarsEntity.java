/*
 * Wraps a list of CarInfo entries alongside the fields inherited from BaseEntity.
 */
package com.welvivel.ksong.home.entity;

import java.util.ArrayList;

public class CarsEntity extends  BaseEntity{

	private ArrayList<CarInfo> cars;

	public ArrayList<CarInfo> getCars() {
		return cars;
	}

	public void setCars(ArrayList<CarInfo> cars) {
		this.cars = cars;
	} 
	 
	 
	
	
}
