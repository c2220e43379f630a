package com.welvivel.ksong.home.entity;

import com.welvivel.ksong.game.fruit.entity.CutFruitUserList;

/**
 * 房间信息中的切水果排行（cuttop）
 */
public class CutTopEntity extends CutFruitUserList {
}
