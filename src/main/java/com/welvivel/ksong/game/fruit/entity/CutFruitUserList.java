package com.welvivel.ksong.game.fruit.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 切水果排行榜
 */
public class CutFruitUserList implements Serializable {
	private ArrayList<CutFruitUserEntity> list;

	public ArrayList<CutFruitUserEntity> getList() {
		return list;
	}
}
