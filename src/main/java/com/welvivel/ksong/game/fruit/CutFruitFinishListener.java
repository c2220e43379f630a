package com.welvivel.ksong.game.fruit;

/**
 * 切水果游戏结束的回调，score为本局得分
 */
public interface CutFruitFinishListener {
	public void onFinishCutFruit(String score);
}
