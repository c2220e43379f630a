/*
 * Lets item views pass a chosen entry to the buy or give flow.
 */
package com.welvivel.ksong.home.prop;

import com.welvivel.ksong.home.entity.GoodIDInfo;

public interface BuyGoodIdListener {
	public void onBuyGoodId(GoodIDInfo goodIdInfo);
	public void onGivenGoodId(GoodIDInfo goodIdInfo);
}
