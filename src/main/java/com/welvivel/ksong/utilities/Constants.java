/*
 * Collects fixed names shared across the app: string keys and action names, plus two int
 * notification IDs. The existing comments call most of the strings storage keys. Since the shown
 * code only declares the values, everything that depends on them lives in the callers.
 */
package com.welvivel.ksong.utilities;

/**
 * All members are public static final, so their values are inlined into callers. Changing a key
 * string means data saved under the old string is no longer found under the new one. The two int
 * IDs differ (12314 and 100).
 */
public class Constants {
	/**
	 * 存储当前APP的cookiesInfo
	 */
	public static final String KEY_COOKIE_INFO = "cookie";
	/**
	 * 存储当前APP用户的Userinfo
	 */
	public static final String KEY_CURRENT_USERINFO = "key_current_userinfo";
	/**
	 * 存储当前APP用户的Userinfo_url
	 */
	public static final String KEY_CURRENT_USERINFO_URL = "key_current_userinfo_url";
	/**
	 * 存储当前APP用户的Detail_Userinfo
	 */
	public static final String KEY_CURRENT_DETAIL_USERINFO = "KEY_CURRENT_DETAIL_USERINFO";
	/**
	 * 礼物内容
	 */
	public static final String KEY_GIFT_CONTENT = "KEY_GIFT_CONTENT";
	/**
	 * 礼物版本号
	 */
	public static final String KEY_GIFT_VERSION = "KEY_GIFT_VERSION";
	/**
	 * 连接socket成功的广播
	 */
	public static final String ACTION_SOCKET_CONNECTED = "action_socket_connected";
	/**
	 * 存储接收url推送时的数据
	 */
	public static final String KEY_NOTIFY_DATA = "key_notify_data";
	/**
	 * Http推送的通知ID
	 */
	public static final int HTTP_PUSH_NOTIFICATION_ID = 12314;
	/**
	 * Native推送的通知ID
	 */
	public static final int NATIVE_PUSH_NOTIFICATION_ID = 100;
	/**
	 * 存储启动广告的实体类
	 */
	public static final String KEY_AD_ENTITY = "key_ad_entity";

	/**
	 * 存放推送消息的键
	 */
	public static final String PUSH_MSG_KEY = "PUSH_MSG_KEY";
	/**
	 * 存储备份的QQ登录信息
	 */
	public static final String QQ_LOGIN_INFO_KEY = "QQ_LOGIN_INFO_KEY";
	/**
	 * 是否显示新手引导的key
	 */
	public static final String IS_SHOW_NEW_LEAD_KEY = "IS_SHOW_NEW_LEAD_KEY";

	
	/**
	 * 存储直播间主播的id
	 */
	public static final String ANCHOR_ID_KEY = "ANCHOR_ID_KEY";
	
	
	/**
	 * 存储游戏免费次数
	 */
	public static final String GAME_FREE_COUNT_KEY = "GAME_FREE_COUNT_KEY";
	/**
	 * 存储旧的版本号
	 */
	public static final String OLD_VER_CODE_KEY = "OLD_VER_CODE_KEY";
	/**
	 * 是否显示跳转到充值页面的弹框key
	 */
	public static final String IS_SHOW_PAY_KEY = "IS_SHOW_PAY_KEY";
	
	/**
	 * 是否显示更换礼物的弹框key
	 */
	public static final String IS_SHOW_CHANGE_GIFT_KEY = "IS_SHOW_CHANGE_GIFT_KEY";
	
	/**
	 * 游戏规则是否显示key
	 */
	public static final String IS_SHOW_GAME_RULE_KEY = "IS_SHOW_GAME_RULE_KEY";
	
	
}
