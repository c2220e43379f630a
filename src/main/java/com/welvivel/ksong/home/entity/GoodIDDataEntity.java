/*
 * Holds one GoodIDEntity under goodid, beside the BaseEntity fields.
 */
package com.welvivel.ksong.home.entity;

public class GoodIDDataEntity extends BaseEntity {

	private GoodIDEntity goodid;

	public GoodIDEntity getGoodid() {
		return goodid;
	}

	public void setGoodid(GoodIDEntity goodid) {
		this.goodid = goodid;
	}
	
	
}
