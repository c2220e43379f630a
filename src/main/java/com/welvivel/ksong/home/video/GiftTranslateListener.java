/*
 * Implemented by the gift animator, called with a gift image's x, y and url.
 */
package com.welvivel.ksong.home.video;

/**
 * 礼物飞入动画的回调：x、y为礼物图片的位置，url为礼物图片地址
 */
public interface GiftTranslateListener {
	public void onTranslateGift(int x, int y, String url);
}
