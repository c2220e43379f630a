/*
 * Lets a gift row hand its clicked gift back to the activity that claims it.
 */
package com.welvivel.ksong.home.user;

import com.welvivel.ksong.home.entity.UserDrawGiftEntity;

public interface UserDrawGiftListener {
	
	/** 点击领取事件 */
	void onUserDrawGift(UserDrawGiftEntity item);
	
}
