package com.welvivel.ksong.home.video;

/**
 * 聊天区点击的回调：点昵称、点购买VIP/靓号的链接、点礼物区
 */
public interface OnAudienceTapListener {

	/**
	 * 点击用户昵称
	 */
	public void onTap(String uid, String name);

	/**
	 * 点击购买VIP
	 */
	public void onBuyVip();

	/**
	 * 点击购买靓号
	 */
	public void onBuyGoodId();

	/**
	 * 点击礼物消息区
	 */
	public void onClickTextView();
}
