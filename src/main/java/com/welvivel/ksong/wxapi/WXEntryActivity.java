/*
 * Activity that shows a share panel for four targets (QQ, QQ zone, WeChat friends, WeChat
 * moments), built from the title, link, text and image passed as intent extras. It also handles
 * WeChat SDK callbacks: payment results, WeChat login codes and share results. A comma-separated
 * channel extra lists targets that are already done. Each one gets a status mark and blocks a
 * repeat share unless invite mode is on. After a share succeeds, the target is marked and its
 * number (1 QQ, 2 QQ zone, 3 WeChat friends, 4 moments) is reported to the server by
 * updateTaskState. Static flags carry the WeChat target chosen in onClick through to onResp.
 */
package com.welvivel.ksong.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.entity.BaseEntity;
import com.welvivel.ksong.home.login.WeiXinRegEvent;
import com.welvivel.ksong.utilities.Utils;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.stay.lib.utilities.Trace;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * QQ分享和微信分享
 *
 */
public class WXEntryActivity extends Activity implements View.OnClickListener, IWXAPIEventHandler {

	//QQ分享的附加标志位
	private int mExtarFlag = 0;
	/**
	 * Static so the target picked in onClick is still known when onResp runs, even in a later
	 * instance of this activity. Each flag is cleared once its success is handled; a tap on
	 * moments also drops a WeChat-friends flag left by a share that did not succeed.
	 */
	private static boolean isCurrShareWeixin = false;
	private static boolean isCurrShareFriend = false;
	
	/**
	 * Per-target "already shared" flags, set from the channel list or after a successful share.
	 * When shareChannels is non-null and invite mode is off, a set flag turns a tap into the
	 * already-shared prompt.
	 */
	private boolean isShareQQState = false;
	private boolean isShareQQZoneState = false;
	private boolean isShareWeiXinState = false;
	private boolean isShareFriendState = false;
	/**
	 * In invite mode the channel list is not parsed and no status marks or task reports are made.
	 * The QQ and QQ zone buttons are always shown.
	 */
	private boolean isInvite = false;
	
	private String shareUrl;
	private String shareTitle;
	private String shareMemoStr; //分享的内容
	private String shareImgUrl;	//分享图标的url地址
	/**
	 * Stays null when the extra is missing, blank or invite mode is on. Otherwise it holds the
	 * untrimmed comma-separated parts, e.g. "1,3" gives ["1","3"].
	 */
	private String[] shareChannels;
	
	private RelativeLayout shareToQQState; 
	private RelativeLayout shareToQQZoneState; 
	private RelativeLayout shareToWeiXinState; 
	private RelativeLayout shareToFriendState; 
	
	/**
	 * Intent extra keys that callers use to fill in the share content; onCreate reads them.
	 */
	public static final String SHARE_MEMO_KEY = "SHARE_MEMO_KEY"; //分享的内容说明
	public static final String SHARE_URL_KEY = "SHARE_URL_KEY"; //分享的url地址
	public static final String SHARE_TITLE_KEY = "SHARE_TITLE_KEY"; //分享内容标题
	public static final String SHARE_IMG_KEY = "SHARE_IMG_KEY";	//分享内容图标地址
	public static final String INVITE_KEY = "INVITE_KEY"; //邀请好友key
	public static final String SHARE_CHANNEL_KEY = "SHARE_CHANNEL_KEY";
	
	private IWXAPI api; //微信分享
	private Tencent tencent = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		shareMemoStr = getIntent().getStringExtra(SHARE_MEMO_KEY);
		shareUrl = getIntent().getStringExtra(SHARE_URL_KEY);
		shareTitle = getIntent().getStringExtra(SHARE_TITLE_KEY);
		shareImgUrl = getIntent().getStringExtra(SHARE_IMG_KEY);
		
		//注册当前应至微信
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // Hands any WeChat response carried by the launching intent to onReq/onResp before the
        // layout is built.
        api.handleIntent(getIntent(), this);
        api.registerApp("YOUR_WX_APP_ID");
		
		
		super.onCreate(savedInstanceState);
		
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		
		// Read before the channel extra because invite mode skips channel parsing.
		isInvite = getIntent().getBooleanExtra(INVITE_KEY, false);
		
		String share = getIntent().getStringExtra(SHARE_CHANNEL_KEY);
		
		//如果是邀请好友则无论如何都不会进行下面的初始化
		if (!isInvite) {
			if (share != null && share.trim().length() > 0) {
				shareChannels = share.split(",");
			}
		}
		
		setContentView(R.layout.share_other_layout);
		
		FrameLayout qqLayout = (FrameLayout) this.findViewById(R.id.shareToQQ);
		TextView shareContentTv = (TextView)this.findViewById(R.id.sharePromptTv);
		
		// The QQ button is shown when share text is present or in invite mode. With no text
		// outside invite mode it is hidden and the generic prompt is shown.
		if (shareMemoStr != null && shareMemoStr.trim().length() > 0) {
			shareContentTv.setText(shareMemoStr);
			qqLayout.setVisibility(View.VISIBLE);
			qqLayout.setOnClickListener(this);
		} else {
			if (!isInvite) {
				shareContentTv.setText(R.string.share_instr_prompt);
				qqLayout.setVisibility(View.GONE);
			} else {
				shareContentTv.setText(R.string.invite_instr_prompt);
				qqLayout.setOnClickListener(this);
				qqLayout.setVisibility(View.VISIBLE);
			}
		}
		
		FrameLayout qqZoneLayout = (FrameLayout) this.findViewById(R.id.shareToQQZone);
		
		// QQ zone follows the same rule as QQ: visible in invite mode or when share text exists.
		if (!isInvite) {
			if (shareMemoStr != null && shareMemoStr.trim().length() > 0) {
				qqZoneLayout.setOnClickListener(this);
				qqZoneLayout.setVisibility(View.VISIBLE);
			} else {
				qqZoneLayout.setVisibility(View.GONE);
			}
		} else {
			qqZoneLayout.setOnClickListener(this);
			qqZoneLayout.setVisibility(View.VISIBLE);
		}
		
		this.findViewById(R.id.shareToFriend).setOnClickListener(this);
		this.findViewById(R.id.shareToWeiXin).setOnClickListener(this);
		this.findViewById(R.id.cancelShareBtn).setOnClickListener(this);
		
		// Status marks are made visible only for targets that are done; the flags below track the
		// same state.
		shareToQQState = (RelativeLayout) this.findViewById(R.id.shareToQQState); 
		shareToQQZoneState = (RelativeLayout) this.findViewById(R.id.shareToQQZoneState); 
		shareToWeiXinState = (RelativeLayout) this.findViewById(R.id.shareToWeiXinState); 
		shareToFriendState = (RelativeLayout) this.findViewById(R.id.shareToFriendState); 
		
		//如果是邀请好友,则无论如何都不会进行下面的初始化
		if (!isInvite) {
			if (shareChannels != null && shareChannels.length > 0) {
				for (int i = 0 ; i < shareChannels.length; i++) {
					// Entries are compared untrimmed. Any value other than "1", "2" or "3" marks
					// moments.
					if (shareChannels[i].equals("1")) { //QQ
						isShareQQState = true;
						shareToQQState.setVisibility(View.VISIBLE);
					} else if (shareChannels[i].equals("2")) { //QQ空间
						isShareQQZoneState = true;
						shareToQQZoneState.setVisibility(View.VISIBLE);
					} else if (shareChannels[i].equals("3")) { //微信好友
						isShareWeiXinState= true;
						shareToWeiXinState.setVisibility(View.VISIBLE);
					} else { //微信朋友圈
						isShareFriendState = true;
						shareToFriendState.setVisibility(View.VISIBLE);
					}
				}
			}
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return it rather than the original launch
		// intent.
		setIntent(intent);
		WeixinAPI.getInstance(this).getWxApi().handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Incoming WeChat requests are ignored.
		switch (req.getType()) {
		default:
			break;
		}
	}


	@Override
	public void onResp(BaseResp resp) {
		// Type 5 is the payment result. On failure the dialog is shown and the activity finishes
		// once it is dismissed.
		if (resp.getType() == 5) { //微信支付结果
			// On payment success the activity stays open. It records Utils.isWXPaySucc and, for
			// web payments, broadcasts an action so the web page can refresh.
			if (resp.errCode == 0) {
				Utils.showMessage("支付成功！");
				Utils.isWXPaySucc = true;
				if (Utils.isWXWebPay) { // 网页支付成功后刷新网页
					sendBroadcast(new Intent("com.welvivel.ksong.update.web.url"));
				}
			} else {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.prompt);
				// The failure message includes the numeric WeChat error code.
				builder.setMessage(getString(R.string.pay_result_callback_msg, String.valueOf(resp.errCode)));
				AlertDialog dialog = builder.show();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						finish();
					}
				});
			}
		} else {
			// Holds a string resource id for the toast shown after the switch.
			int result = 0;

			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				
				// A login response carries an authorization code. It is posted on the default
				// EventBus as a WeiXinRegEvent, and the activity finishes without showing a toast.
				if (resp instanceof SendAuth.Resp) {
					String token = ((SendAuth.Resp) resp).code;
					
					WeiXinRegEvent weiXinRegEvent = new WeiXinRegEvent();
					weiXinRegEvent.token = token;
					
					//微信授权登录
					EventBus.getDefault().post(weiXinRegEvent);
					this.finish();
					return;
				}
				
				// A share success is counted only outside invite mode and when a channel list was
				// given. The friends flag is checked before the moments flag, and each flag is
				// cleared once counted.
				if (!isInvite) {
					if (shareChannels != null && shareChannels.length > 0) {
						if (isCurrShareWeixin) {
							isShareWeiXinState = true;
							isCurrShareWeixin = false;
							shareToWeiXinState.setVisibility(View.VISIBLE);
							updateTaskState(3);
						} else if (isCurrShareFriend) {
							isShareFriendState = true;
							isCurrShareFriend = false;
							shareToFriendState.setVisibility(View.VISIBLE);
							updateTaskState(4);
						}
					}
				}
				

				result = R.string.errcode_success;
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = R.string.errcode_cancel;
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = R.string.errcode_deny;
				break;
			default:
				result = R.string.errcode_unknown;
				break;
			}

			// Reached for every non-payment response except a successful login.
			Utils.showMessage(Utils.trans(result));
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			
			case R.id.cancelShareBtn:
				finish();
				break;
			case R.id.shareToQQ:
				
				// Shows the already-shared prompt only when all three hold: not inviting, QQ
				// already marked, and a channel list present. Otherwise the share runs.
				if ((!isInvite && isShareQQState) && shareChannels != null) {
					Utils.showMessage(Utils.trans(R.string.share_already_prompt));
				} else {
					//执行QQ分享
					doShareToQQ();	
				}
				
				break;
			case R.id.shareToQQZone:
				
				if ((!isInvite && isShareQQZoneState) && shareChannels != null) {
					Utils.showMessage(Utils.trans(R.string.share_already_prompt));
				} else {
					//执行QQ空间直接分享
					doShareToQQZone();	
				}
				
				break;
			case R.id.shareToWeiXin:
				
				if ((!isInvite && isShareWeiXinState) && shareChannels != null) {
					Utils.showMessage(Utils.trans(R.string.share_already_prompt));
				} else {
					
					// isCurrShareWeixin is set before sending so that onResp can attribute a later
					// success to WeChat friends (type 3). The share content is copied into the
					// shared WeixinAPI instance first.
					if (WeixinAPI.getInstance(this).isWXAPPInstalled()) {
						isCurrShareWeixin = true;
						WeixinAPI.getInstance(this).setShareImg(shareImgUrl);
						WeixinAPI.getInstance(this).setShareMemo(shareMemoStr);
						WeixinAPI.getInstance(this).setShareUrl(shareUrl);
						WeixinAPI.getInstance(this).setShareTitle(shareTitle);
						
						WeixinAPI.getInstance(this).sendTextAndPicOfWeixin(isInvite); //微信分享
					} else {
						Utils.showMessage("请安装微信客户端");
					}
				}
				
				break;	
			case R.id.shareToFriend:
				
				if ((!isInvite && isShareFriendState) && shareChannels != null) {
					Utils.showMessage(Utils.trans(R.string.share_already_prompt));
				} else {
					
					if (WeixinAPI.getInstance(this).isWXAPPInstalled()) {
						
						// Moments needs both WeChat installed and moments support. Otherwise a
						// prompt is shown and no flag changes.
						if (WeixinAPI.getInstance(this).isFriendsGroupInstalled()) { //查看是否支持微信朋友圈
							isCurrShareFriend = true;
							isCurrShareWeixin = false; // 上次未成功的微信好友分享不再算数
							WeixinAPI.getInstance(this).setShareImg(shareImgUrl);
							WeixinAPI.getInstance(this).setShareMemo(shareMemoStr);
							WeixinAPI.getInstance(this).setShareUrl(shareUrl);
							WeixinAPI.getInstance(this).setShareTitle(shareTitle);
							
							WeixinAPI.getInstance(this).sendTextAndPicOfFriendsGroup(isInvite); //微信朋友圈直接分享
						} else {
							Utils.showMessage(Utils.trans(R.string.share_weixin_friend_prompt));
						}
					} else {
						Utils.showMessage("请安装微信客户端");
					}
				}
				
				break;
		}
	
	}

	//分享成功后(分享到朋友圈,分享到QQ空间,分享到微信好友,分享到QQ)更新用户的任务信息
	private void updateTaskState(int type) {
		
		// The target number is appended as a query parameter, e.g. type 4 requests
		// ...share?type=4. On success any message from the server is shown; on failure a network
		// error prompt is shown.
		RequestInformation request = new RequestInformation("http://api.share.example/index/share?type=" + type, "GET");
		request.setCallback(new JsonCallback<BaseEntity>() {

			@Override
			public void onCallback(BaseEntity callback) {
				
				if (callback != null) {
					Utils.showMessage(callback.getMsg());
				}
			}

			@Override
			public void onFailure(AppException throwable) {
				Utils.showMessage(Utils.trans(R.string.net_error));
			}
		}.setReturnType(BaseEntity.class));
		
		request.execute();
	}
	
	/**
	 * Builds the QQ share bundle, replacing each missing value with a default. For the summary it
	 * uses the share text if present, else the invite text with the user's uid in invite mode,
	 * else the generic share content.
	 */
	private void doShareToQQ() {

		final Bundle params = new Bundle();
		
		if (shareTitle != null)
			params.putString("title",shareTitle); // 标题
		else 
			params.putString("title",Utils.trans(R.string.share_title)); // 标题
		
		if (shareUrl != null)
			params.putString("targetUrl", shareUrl); // 这条分享消息被好友点击后的跳转URL。
		else 
			params.putString("targetUrl", Utils.trans(R.string.share_target_url)); // 这条分享消息被好友点击后的跳转URL。
		
		String shareContent = shareMemoStr != null ? shareMemoStr : (isInvite ? Utils.trans(R.string.invite_content, CaoLiuApplication.getUserInfo().getUid()) : Utils.trans(R.string.share_content));
		
		params.putString("summary", shareContent); // 摘要

		String imageUrl = shareImgUrl != null ? shareImgUrl : "http://thirdapp2.qlogo.cn/qzopenapp/4296d9220a80af6828973003a8550dde9847accdf57ca14d68573c9e0d9a39d2/100";
		
		params.putString("imageUrl", imageUrl);// （图片必须能在互联网上访问到）
		params.putString("appName",Utils.getResorcString(R.string.app_name)); // 应用名称

		params.putInt("req_type",1);
		// The &= clears bit 2 in mExtarFlag itself and passes the result. Starting from 0, the
		// value sent is 0.
		params.putInt("cflag", mExtarFlag &= ~2);//此处是否在 qq 空间隐藏分享（可选）

		// The share call is made on a new thread, and its listener updates the QQ status mark when
		// the share completes.
		new Thread(new Runnable() {
			@Override
			public void run() {
				tencent.shareToQQ(WXEntryActivity.this, params, new IUiListener() {

					@Override
					public void onCancel() {
						Trace.d("onCancel: ");
					}

					@Override
					public void onComplete(JSONObject jo) {
						
						// Unlike the WeChat path, a QQ success is counted even when no channel
						// list was given, as long as invite mode is off.
						if (!isInvite) {
							isShareQQState = true;
							shareToQQState.setVisibility(View.VISIBLE);
							updateTaskState(1);
						}
						
					}

					@Override
					public void onError(UiError error) {
						Trace.d("onComplete onerror : " + error.errorMessage);
					}

				});
			}
		}).start();

		
	}
	
	/**
	 * Builds the QQ zone bundle with the same title and summary defaults as QQ. The image goes in
	 * as a one-element URL list. Locals with the field names hold either the field or its default.
	 */
	private void doShareToQQZone() {
		
		final Bundle params = new Bundle();
		
		String shareTitle = this.shareTitle != null ? this.shareTitle : Utils.trans(R.string.share_title);
		params.putString("title", shareTitle);
		
		String shareContent = shareMemoStr != null ? shareMemoStr : (isInvite ? Utils.trans(R.string.invite_content, CaoLiuApplication.getUserInfo().getUid()) : Utils.trans(R.string.share_content));
		params.putString("summary", shareContent);
		
		String shareUrl = this.shareUrl != null ? this.shareUrl : "http://www.myapp.com/downcenter/a/10308247?g_f=990935&isShowPage=true";
		params.putString("targetUrl", shareUrl);
		
		String shareImgUrl = this.shareImgUrl != null ? this.shareImgUrl : "http://thirdapp2.qlogo.cn/qzopenapp/4296d9220a80af6828973003a8550dde9847accdf57ca14d68573c9e0d9a39d2/100";
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(shareImgUrl);
		params.putStringArrayList("imageUrl", imageUrls);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				tencent.shareToQzone(WXEntryActivity.this,params,new IUiListener() {

					@Override
					public void onCancel() {
						Trace.d("onCancel: ");
					}

					@Override
					public void onComplete(JSONObject jo) {
						// The success toast appears in invite mode too; only marking and the type
						// 2 report are skipped there.
						Utils.showMessage("分享空间成功");
						
						if (!isInvite) {
							isShareQQZoneState = true;
							shareToQQZoneState.setVisibility(View.VISIBLE);
							updateTaskState(2);
						}
					}

					@Override
					public void onError(UiError error) {
						// A failure shows a toast and logs the SDK error message; no state
						// changes.
						Utils.showMessage("分享失败");
						Trace.d("onComplete: " + error.errorMessage);
					}

				});
			}
		}).start();

	}

}
