/*
 * A singleton that wraps the WeChat SDK's IWXAPI, registered under APP_ID, for sharing a web page
 * to a chat or to the timeline. Callers set the optional image, text, URL and title fields, then
 * call one of the two send methods, and each field that is null falls back to a string resource.
 * The fields live in the singleton, so a value stays set for later shares until it is overwritten,
 * unless getInstance replaces the instance.
 */
package com.welvivel.ksong.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.utilities.Utils;
import com.tencent.mm.sdk.constants.Build;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * 微信分享：分享网页给微信好友或朋友圈，邀请好友时内容为带自己 uid 的邀请文字
 */
public class WeixinAPI {
	public static final String APP_ID = "YOUR_WX_APP_ID";

	private static WeixinAPI instance;

	private Context context;
	private IWXAPI api;

	private String shareImg;
	private String shareMemo;
	private String shareUrl;
	private String shareTitle;

	private WeixinAPI(Context context) {
		// Only the application context is kept, so the singleton holds no activity.
		this.context = context.getApplicationContext();
		api = WXAPIFactory.createWXAPI(this.context, APP_ID, false);
		api.registerApp(APP_ID);
	}

	public static synchronized WeixinAPI getInstance(Context context) {
		// A new instance, with a fresh registration and cleared share fields, is built when the
		// caller's application context differs from the stored one.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new WeixinAPI(context);
		}
		return instance;
	}

	public IWXAPI getWxApi() {
		return api;
	}

	public boolean isWXAPPInstalled() {
		return api.isWXAppInstalled();
	}

	/** 微信版本是否支持朋友圈 */
	public boolean isFriendsGroupInstalled() {
		// Compares the API level the installed app supports with the SDK's minimum level for
		// timeline sharing.
		return api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
	}

	public void setShareImg(String shareImg) {
		this.shareImg = shareImg;
	}

	public void setShareMemo(String shareMemo) {
		this.shareMemo = shareMemo;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	/** 分享给微信好友 */
	public void sendTextAndPicOfWeixin(boolean isInvite) {
		send(isInvite, SendMessageToWX.Req.WXSceneSession);
	}

	/** 分享到微信朋友圈 */
	public void sendTextAndPicOfFriendsGroup(boolean isInvite) {
		send(isInvite, SendMessageToWX.Req.WXSceneTimeline);
	}

	private void send(boolean isInvite, int scene) {
		WXWebpageObject webpage = new WXWebpageObject(shareUrl != null ? shareUrl : Utils.trans(R.string.share_target_url));
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareTitle != null ? shareTitle : Utils.trans(R.string.share_title);
		// The invite text is formatted with the current user's uid. Without invite, the generic
		// share text is used.
		msg.description = shareMemo != null ? shareMemo : (isInvite ? Utils.trans(R.string.invite_content, CaoLiuApplication.getUserInfo().getUid()) : Utils.trans(R.string.share_content));
		// 缩略图：分享图已缓存在本地时用它，否则用应用图标
		File cached = shareImg != null ? ImageLoader.getInstance().getDiscCache().get(shareImg) : null;
		Bitmap thumb = cached != null && cached.exists() ? BitmapFactory.decodeFile(cached.getPath()) : null;
		if (thumb != null) {
			// Scaled to 150×150 before it is set as the message thumbnail.
			thumb = Bitmap.createScaledBitmap(thumb, 150, 150, true);
		}
		// The app icon is used when there is no image URL, the file is not cached, or decoding
		// fails.
		if (thumb == null) {
			thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
		}
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The time in milliseconds makes each transaction tag distinct.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}
}
