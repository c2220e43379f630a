package com.welvivel.ksong.home.prop.entity;

import com.welvivel.ksong.home.entity.BaseEntity;

/**
 * 搜索靓号的结果
 */
public class SearchGoodEntity extends BaseEntity {
	private String goodid;
	private String coin;

	public String getGoodid() {
		return goodid;
	}

	public String getCoin() {
		return coin;
	}
}
