/*
 * Declares a single callback with no arguments, so the implementer decides everything that
 * recharging does.
 */
package com.welvivel.ksong.home.video;

/**
 * 礼物面板点击充值的回调
 */
public interface RechargeMoneyListener {
	public void onRechargeMoney();
}
