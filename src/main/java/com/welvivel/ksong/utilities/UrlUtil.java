/*
 * Builds the server request addresses for the app, as string constants and static helpers that
 * join query parameters onto them. Every address starts from HEAD_URL, which comes from HOST_URL,
 * and some list addresses start from BASE_URL under index/. Constants ending in '=' are left open
 * for a caller or a helper here to append one value. Some helpers read shared state: the device
 * identity from MobileConfig and the current user from CaoLiuApplication. Only some helpers
 * URL-encode their values; the rest append them as given.
 */
package com.welvivel.ksong.utilities;

import com.welvivel.ksong.CaoLiuApplication;
import com.stay.lib.utilities.MobileConfig;
import com.stay.lib.utilities.TextUtil;
import com.stay.lib.utilities.Trace;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlUtil {

	/**
	 * Host name only, with no scheme or slash; every address in this class is derived from it
	 * through HEAD_URL.
	 */
	public static final String HOST_URL = "backend.example";

	public static final String HEAD_URL = "https://"+HOST_URL+"/";
	
	/** 注册域名 */
	public static final String ADD_REG_URL = HEAD_URL+"register/start?udid="+ MobileConfig.getMobileConfig(CaoLiuApplication.mContext).getIemi();

	/**
	 * Prefix for the index/ endpoints; the relative fragments below are joined onto it.
	 */
	private static final String BASE_URL = HEAD_URL+"index/";

	private static final String VIDEO_HALL_URL = "hall?page=";

	private static final String FAVORITE_URL = "fav?uid=";

	/**
	 * Open query key: loadSearch returns BASE_URL plus this, and the caller appends the search
	 * text after "key=".
	 */
	private static final String SEARCH_URL = "search?key=";

	private static final String REGIST_URL = "add?";

	public static final String LOGIN_URL = HEAD_URL+"reg/login";

	public static final String PHONE_REG_URL = HEAD_URL+"reg/sign";

	public static final String UP_USER_DETAIL = HEAD_URL+"profile/save";

	/**
	 * The weekly ranking constants end in "?type=" and are completed by the load...Info helpers
	 * with an int, e.g. loadSongBangInfo(1) gives ".../tops/weecaoliu/?type=1".
	 */
	private static final String WEEK_SONG_URL = HEAD_URL+"tops/weecaoliu/?type=";

	private static final String WEEK_GIFT_KING_URL = HEAD_URL+"tops/giftanchor/?type=";

	private static final String WEEK_RECHANGE_KING_URL = HEAD_URL+"tops/weekqcoins/?type=";

	private static final String WEEK_LUCK_STAR_URL = HEAD_URL+"tops/giftaward/?type=";

	private static final String WEEK_RICH_STAR_URL = HEAD_URL+"tops/weekaward/?type=";

	private static final String WEEK_MAIN_PLAYER_URL = HEAD_URL+"tops/weekanchor/?type=";

	private static final String USER_DETAIL_INFO_URL = HEAD_URL+"profile?uid=";

	private static final String USER_SEND_GIFT_URL = HEAD_URL+"gift/sendlog?uid=";

	private static final String USER_REC_GIFT_URL = HEAD_URL+"gift/recvlog?uid=";

	private static final String USER_CONSUME_LOG_URL = HEAD_URL+"pay/log?uid=";

	private static final String USER_AWARD_LOG_URL = HEAD_URL+"pay/winning?uid=";

	private static final String USER_CAR_MARKET = HEAD_URL+"shop/car";

	private static final String USER_MY_CAR_MARKET = HEAD_URL+"shop/mycar";

	public static final String USER_SEND_CAR = HEAD_URL+"shop/sendcar";
	
	public static final String USER_BUY_CAR = HEAD_URL+"shop/buycar";

	public static final String USER_USE_CAR_URL = HEAD_URL+"shop/usecar";

	public static final String USER_GET_AWARD_URL = HEAD_URL+"profile/reward";

	public static final String USER_DRAW_GIFT_URL = HEAD_URL+"profile/rewardget";

	public static final String USER_FAV_MAIN_PLAY_URL = HEAD_URL+"home/fav?room_id=";

	public static final String USER_KICK_OUT_URL = HEAD_URL+"home/kickout";

	public static final String USER_REMOVE_KICK_OUT_URL = HEAD_URL+"home/relieve";

	public static final String USER_GAG_URL = HEAD_URL+"home/gag";

	public static final String USER_REMOVE_GAG_URL = HEAD_URL+"home/removegag";

	public static final String VIDEO_ROOM_USERS = HEAD_URL+"home/userlist";

	/**
	 * Unlike the other home/ and shop/ addresses, this one sits under index/ and expects a uid
	 * appended after '='.
	 */
	public static final String USER_DEL_FAV_MAIN_PLAY_URL = HEAD_URL+"index/delfav?uid=";

	public static final String USER_PAY_URL = HEAD_URL+"pay/buy";

	public static final String GIFT_STORE_URL = HEAD_URL+"home/store";

	public static final String URL_SETING_MANAGE = HEAD_URL+"home/manageset";

	public static final String FIND_URL = HEAD_URL+"find?pf=";

	public static final String UPLOAD_AVATAR = HEAD_URL+"profile/upface";

	public static final String MY_BASIC_PROFILE_URL = HEAD_URL+"profile/modify";

	public static final String MY_PHOTO_URL = HEAD_URL+"photo";

	public static final String MY_PHOTO_UPLOAD = HEAD_URL+"photo/upload";

	public static final String REG_UP_PHOTO_URL = HEAD_URL+"reg/upface";

	public static final String REG_SIGN_URL = HEAD_URL+"reg/basic";

	public static final String REG_DETAIL_URL = HEAD_URL+"reg/detail";

	private static final String BANG_URL = HEAD_URL+"tops/income/?type=";

	private static final String RICH_BANG_URL = HEAD_URL+"tops/consume/?type=";

	public static final String VIDEO_CHANNEL_TYPE = BASE_URL+"channel";

	/**
	 * Open constant: the caller appends the photo id directly after "id=".
	 */
	public static final String PHOTO_DELETE = HEAD_URL+"photo/del?id=";

	public static final String FAMILY_TYPE_URL = HEAD_URL+"family/type";

	public static final String FAMILY_DISSMIS_URL = HEAD_URL+"family/dismiss?fid=";

	public static final String GIFT_COLLECTION = HEAD_URL+"gift/mall?v=";

	public static final String FAMILY_ADD_MEMBER_URL = HEAD_URL+"family/apply?fid=";

	/** 微信登录 */
	public static final String WX_LOGIN_URL = HEAD_URL+"reg/wx";

	public static final String WX_PAY_DUOBAO_CALLBACK = HEAD_URL+"duobao/wxnotify";

	public static final String GET_PHONE_AUTHCODE = HEAD_URL+"reg/phonesms";

	public static final String USER_BUY_ROOM = HEAD_URL+"shop/buyroom";

	public static final String GET_AUTH_CODE = HEAD_URL+"profile/regcode";

	public static final String CHECK_PWD_URL = HEAD_URL+"profile/checkpwd";

	public static final String RESET_PWD = HEAD_URL+"profile/resetpwd";

	public static final String caoliu_RESET_PWD_URL = HEAD_URL+"reg/resetpwd";

	public static final String caoliu_SEND_AUTHCODE_URL = HEAD_URL+"reg/sendsms";

	public static final String caoliu_SEND_GIFT_URL = HEAD_URL+"gift/send";

	public static final String caoliu_USER_INFO_URL = HEAD_URL+"reg/userinfo?uid=";

	/** 余额换元宝成功回调 */
	public static final String PAY_YUANBAO_CALLBACK = HEAD_URL+"pay/wxlynotify";
	/** 余额换元宝订单 */
	public static final String PAY_YUANBAO_ORDER = HEAD_URL+"pay/wxorder";
	/** 用户购买房间靓号地址 */
	public static final String USER_BUY_GOODID_URL = HEAD_URL+"shop/buygoodid";
	/** 用户购买靓号列表地址 */
	public static final String USER_BUY_GOODID_LIST_URL = HEAD_URL+"shop/goodid";
	/** 用户赠送靓号的地址 */
	public static final String USER_SEND_GOODID_URL = HEAD_URL+"shop/sendgoodid";
	/** 用户使用靓号的地址  */
	public static final String USER_USE_GOODID = HEAD_URL+"profile/usegoodid?goodid=";
	/** 用户搜索靓号的地址  */
	public static final String USER_SEARCH_GOODID = HEAD_URL+"shop/searchgoodid?goodid=";

	/** 用户购买永久VIP地址 */
	public static final String USER_BUY_VIP = HEAD_URL+"shop/buyvip";
	/** 用户购买道具 */
	public static final String USER_BUY_PROP = HEAD_URL+"shop/buyshield";
	/** 用户赠送道具 */
	public static final String USER_SEND_PROP = HEAD_URL+"shop/sendshield";

	public static final String BOMBOUT_USER_URL = HEAD_URL+"home/bombout";

	/**
	 * Builds the full query in one string, e.g. channelType 2 and page 1 give
	 * ".../index/hall?type=2&page=1&app_type=1&pf=android".
	 */
	public static String loadVideoHall(int channelType, int page) {
		return BASE_URL+"hall?type="+channelType+"&page="+page+"&app_type=1"+"&pf=android";
	}
	public static String getFamilyListUrl(int page){
		return HEAD_URL+"family?page="+page;
	}
	/**
	 *  创建一个家族
	 * @param type
	 * @param name
	 * @param notice
	 * @param bagde 
	 */
	public static final String getFamilyCreateUrl(int type,String name,String notice,String bagde){
		// name, notice and bagde are URL-encoded with UTF-8 before they are added to the query.
		return HEAD_URL+"family/create?type="+type+"&title="+encodeValue(name)+"&memo="+encodeValue(notice)+"&badge="+encodeValue(bagde);
	}
	/**
	 * String.valueOf turns a null argument into the text "null", so a null name, notice or badge
	 * is sent as that word rather than failing.
	 */
	private static String encodeValue(String value){
		try {
			return URLEncoder.encode(String.valueOf(value),"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Fallback for an unsupported charset: the value is returned as plain text, unencoded.
			return String.valueOf(value);
		}
	}
	public static final String getFamilyInfoUrl(String familyId){
		return HEAD_URL+"family/info?fid="+familyId;
	}
	public static final String getFamilyUpgradeUrl(String familyId,int type){
		return HEAD_URL+"family/upgrade?fid="+familyId+"&type="+type;
	}
	public static final String getFamilyUpdateNoticeUrl(){
		return HEAD_URL+"family/savememo";
	};
	/**
	 * 修改徽章。
	 * @param familId
	 * @param badge
	 * @return
	 */
	public static final String getFamilyUpdatebadge(String familId,String badge){
		// Unlike getFamilyCreateUrl, the badge is appended without encoding, so the caller must
		// pass text that is already safe in a query.
		return HEAD_URL+"family/modifybadge?fid="+familId+"&badge="+badge;
	}
	//修改家族官员职位
	public static final String getFamilyOfficerUrl(String fid,String officer,String uid){
		// The path keeps a slash before the query ("family/officer/?fid=..."), and uid is sent
		// under the key "user".
		return HEAD_URL+"family/officer/?fid="+fid+"&officer="+officer+"&user="+uid;
	};
	//驳回申请FID家族ID UID用户ID
	public static final String getFamilyRejectUrl(String fid,String uid){
		return HEAD_URL+"family/reject?fid="+fid+"&uid="+uid;
	};
	
	/**
	 * The tid argument is sent as the fid parameter.
	 */
	public static final String getFamilyDeleteMemberUrl(String tid,String uid){
		return HEAD_URL+"family/del?fid="+tid+"&uid="+uid;
	};
	
	public static final String getFamilyMemberUrl(String fid,int mType){
		// mType is sent as the page parameter, e.g. fid "7" and mType 2 give
		// ".../family/elite?fid=7&page=2".
		return HEAD_URL+"family/elite?fid="+fid+"&page="+mType;
	};
	
	public static final String getFamilyMemberExitUrl(String fid){
		return HEAD_URL+"family/quit?fid="+fid;
	};

	public static String loadSearch() {
		return BASE_URL+SEARCH_URL;
	}

	public static String loadFavorite(String userId) {
		return BASE_URL+FAVORITE_URL+userId;
	}

	/**
	 * Unlike the fixed-path helpers, this one posts its query to the site root: HEAD_URL followed
	 * directly by '?'.
	 */
	public static String loadLogin(HashMap<String, String> login) {
		StringBuilder s = new StringBuilder(HEAD_URL+"?");
		try {
			// Pairs come out in HashMap iteration order, which is unspecified, and each pair ends
			// with '&' so the udid pair can follow directly; an empty map gives HEAD_URL +
			// "?udid=" + device id.
			for (Map.Entry<String, String> entry : login.entrySet()) {
				s.append(entry.getKey());
				s.append("=");
				s.append(URLEncoder.encode(entry.getValue(),"utf-8"));
				s.append("&");
			}
			s.append("udid"+"="+MobileConfig.getMobileConfig(CaoLiuApplication.mContext).getIemi());
			// 登录参数可能含有密码，不写入日志
			Trace.d("login url:"+HEAD_URL);
		} catch (UnsupportedEncodingException e) {
			// After an encoding failure, the partly built string is still returned, and the udid
			// pair may be missing.
			e.printStackTrace();
		}
		return s.toString();
	}

	/**
	 * Combines device details from MobileConfig with the caller's login pairs into one GET address
	 * for index/sync.
	 */
	public static String getEnterAppSyncUrl(HashMap<String, String> login) {
		MobileConfig config = MobileConfig.getMobileConfig(CaoLiuApplication.mContext);
		StringBuilder s = new StringBuilder(HEAD_URL);
		
		// OS name and version are appended as returned by MobileConfig, without encoding.
		s.append("index/sync?system_name=").append(config.getOS()).append("&system_version=").append(config.getMobileOsVersion());
		s.append("&platform=");
		try {
			// Model and carrier names are encoded because they can contain spaces or other
			// reserved characters; if encoding fails, the key is left with an empty value and
			// building continues.
			s.append(URLEncoder.encode(config.getMobileModel(),"utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		s.append("&carrier=");
		try {
			s.append(URLEncoder.encode(config.getSimOperatorName(),"utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		s.append("&udid=").append(config.getIemi());
		s.append("&app_version=").append(config.getPkgVerCode()).append("&app_channel=").append(config.getCurrMarketName());
		// Separator before the caller's pairs, so the fixed device part and the map entries join
		// into one query.
		s.append("&");
		try {
			for (Map.Entry<String, String> entry : login.entrySet()) {
				s.append(entry.getKey());
				s.append("=");
				s.append(URLEncoder.encode(entry.getValue(),"utf-8"));
				s.append("&");
			}
			// Each map entry already ends with '&', so this pair closes the query without a
			// trailing separator.
			s.append("udid"+"="+config.getIemi());
			// 登录参数可能含有密码，不写入日志
			Trace.d("sync url:"+HEAD_URL+"index/sync");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s.toString();
	}
	
	public static String loadRegist(HashMap<String, String> regist) {
		// Values are appended without encoding, and every pair ends with '&', e.g. {a=1} gives
		// ".../index/add?a=1&"; an empty map leaves ".../index/add?".
		StringBuilder s = new StringBuilder(BASE_URL+"add?");
		for (Map.Entry<String, String> entry : regist.entrySet()) {
			s.append(entry.getKey());
			s.append("=");
			s.append(entry.getValue());
			s.append("&");
		}
		return s.toString();
	}


	public static String loadVideoRoomInfo(String targetId, String userId) {
		// When TextUtil.isValidate rejects userId, the address is just HEAD_URL plus targetId,
		// with no user parameter.
		if(!TextUtil.isValidate(userId)){
			return HEAD_URL+targetId;
		}
		return HEAD_URL+targetId+"?user="+userId;
	}
	///家族页面的的所有链接，点击进入家族列表_推荐家族,加入家族_搜索加入家族_创建家族_我的加入的家族
	public static String loadAllFuctionInfo(int kind,String cacheUrl){
		// kind is sent as the page parameter and cacheUrl as the user parameter.
		return HEAD_URL+"family"+"?page="+kind+"&"+"user="+cacheUrl;
	}
	public static String loadFansBangInfo(String userId,int type) {
		// userId is sent under the key gid.
		return HEAD_URL+"gift/tops/?gid="+userId+"&type="+type;
	}

	public static String loadStarBangInfo(int type) {
		return BANG_URL+type;
	}

	public static String loadRichBangInfo(int type) {
		return RICH_BANG_URL+type;
	}

	public static String loadSongBangInfo(int type) {
		return WEEK_SONG_URL+type;
	}

	public static String loadGiftBangInfo(int type) {
		return WEEK_GIFT_KING_URL+type;
	}

	public static String loadRechargeBangInfo(int type) {
		// Builds the same string as WEEK_RECHANGE_KING_URL followed by the type.
		return HEAD_URL+"tops/weekqcoins/?type="+type;
	}

	public static String loadLuckBangInfo(int type) {
		return WEEK_LUCK_STAR_URL+type;
	}

	public static String loadRichStarInfo(int type) {
		return WEEK_RICH_STAR_URL+type;
	}

	public static String loadMainPlayStarInfo(int type) {
		return WEEK_MAIN_PLAYER_URL+type;
	}

	public static String loadUserDetailInfo(String userId) {
		return USER_DETAIL_INFO_URL+userId;
	}

	/**
	 * 根据当前用户判断用户发送/接受礼物
	 */
	public static String loadGiftSendOrRecInfoUrl(boolean sendOrRec,int page,String month){
		// A uid that is null or all whitespace counts as no user, and null is returned; otherwise
		// the uid, page and month are appended, with month unencoded.
		if(CaoLiuApplication.getUserInfo() != null &&CaoLiuApplication.getUserInfo().getUid() != null && CaoLiuApplication.getUserInfo().getUid().trim().length()>0){
			if(sendOrRec){
				return USER_SEND_GIFT_URL+CaoLiuApplication.getUserInfo().getUid()+"&page="+page+"&month="+month;
			}else{
				return USER_REC_GIFT_URL+CaoLiuApplication.getUserInfo().getUid()+"&page="+page+"&month="+month;
			}
		}
		return null;
	}

	/**
	 * 根据制定的当前用户判断获得中奖/获得消费记录url地址
	 */
	public static String loadAwardOrConsumeUrl(boolean isAward,int page,String month) {
		// Same user check as loadGiftSendOrRecInfoUrl: isAward true selects the winning log, false
		// the payment log, and both share the page and month suffix.
		if(CaoLiuApplication.getUserInfo() != null && CaoLiuApplication.getUserInfo().getUid() != null && CaoLiuApplication.getUserInfo().getUid().trim().length()>0){
			if(isAward){
				return USER_AWARD_LOG_URL+CaoLiuApplication.getUserInfo().getUid()+"&page="+page+"&month="+month;//获得中奖
			}
			return USER_CONSUME_LOG_URL+CaoLiuApplication.getUserInfo().getUid()+"&page="+page+"&month="+month;//获得消费记录
		}
		return null;
	}

	/**
	 *  获得领取奖励的地址，当前用户无效时返回 null
	 * @return
	 */
	public static String loadGetAwardUrl(){
		// The reward path has no '?' of its own, so "?uid=" is added here.
		if(CaoLiuApplication.getUserInfo() != null && CaoLiuApplication.getUserInfo().getUid() != null && CaoLiuApplication.getUserInfo().getUid().trim().length()>0){
			return USER_GET_AWARD_URL+"?uid="+CaoLiuApplication.getUserInfo().getUid();
		}
		return null;
	}

	/**
	 * 是我的办车网址还是办车网址
	 * @param isMyCarMarket
	 * @return
	 */
	public static String loadCarMarketOrMyCarMarket(boolean isMyCarMarket) {
		return isMyCarMarket ? USER_MY_CAR_MARKET : USER_CAR_MARKET;
	}
	public static String loadVideoRoomUsers(String roomId){
		// roomId is sent under the key uid, e.g. "88" gives ".../home/userlist?uid=88".
		return VIDEO_ROOM_USERS+"?uid="+roomId;
	}

	public static String loadStartFruitGameUrl(String isFree){
		// isFree is a String and is appended as given.
		return HEAD_URL+"game/start?free="+isFree;
	}

	public static String loadUpFruitGameScoreUrl(String type,String roomId){
		// The type argument is sent as the total parameter, followed by room_id.
		return HEAD_URL+"game/score?total="+type+"&room_id="+roomId;
	}

	public static String loadGameBangUrl(int type) {
		return HEAD_URL+"game/tops?type="+type;
	}

	public static String newPeopleDrawGiftUrl() {
	    return HEAD_URL+"home/guide";
	}
	public static final String getBackpwdPhone(String phone,String udid,String platform){
		// phone, udid and platform are all appended without encoding.
		return HEAD_URL+"profile/backpwd?phone="+phone+"&udid="+udid+"&platform="+platform;
	}
}
