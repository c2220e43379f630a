package com.welvivel.ksong.widget.giftview;

/**    
 * @Task：    礼物视图显示监听
 */
public interface ShowGiftViewListener {
	
	/**
	 * 打开礼物视图
	 */
	void onShowGiftView();
}
