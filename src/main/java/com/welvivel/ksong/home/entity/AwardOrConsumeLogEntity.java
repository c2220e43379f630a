/*
 * Carries a list of AwardOrConsumeInfo records in addition to the fields inherited from
 * BaseEntity.
 */
package com.welvivel.ksong.home.entity;

import java.util.ArrayList;

public class AwardOrConsumeLogEntity extends  BaseEntity{
	
	private ArrayList<AwardOrConsumeInfo> list;
 

	public ArrayList<AwardOrConsumeInfo> getList() {
		return list;
	}

	public void setList(ArrayList<AwardOrConsumeInfo> list) {
		this.list = list;
	}
	
	 

}
