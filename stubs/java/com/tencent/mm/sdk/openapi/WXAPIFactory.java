package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.Build;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Plain stand-in for WeChat (sign-in, share, pay), so the app's WeChat flows run without it.
 * WeChat counts as installed and registerApp succeeds. Each request is answered as WeChat
 * would, by starting the app's <package>.wxapi.WXEntryActivity (single top) with an
 * intent that handleIntent turns back into the response for the handler's onResp:
 * sign-in (SendAuth.Req) is declined, ERR_AUTH_DENIED, no code; a share (SendMessageToWX.Req)
 * answers ERR_OK, the share itself being WeChat's part; a payment (PayReq) stays unpaid,
 * ERR_USER_CANCEL with type 5. Nothing here touches the network.
 */
public class WXAPIFactory {

	private static final String EXTRA_TYPE = "wx_stand_in_type";
	private static final String EXTRA_ERR = "wx_stand_in_errcode";
	private static final String EXTRA_TRANSACTION = "wx_stand_in_transaction";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				return Build.TIMELINE_SUPPORTED_SDK_INT;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				int err;
				if (req instanceof SendAuth.Req) {
					err = BaseResp.ErrCode.ERR_AUTH_DENIED;
				} else if (req instanceof SendMessageToWX.Req) {
					err = BaseResp.ErrCode.ERR_OK;
				} else if (req instanceof PayReq) {
					err = BaseResp.ErrCode.ERR_USER_CANCEL;
				} else {
					return false;
				}
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
				intent.putExtra(EXTRA_TYPE, req.getType());
				intent.putExtra(EXTRA_ERR, err);
				intent.putExtra(EXTRA_TRANSACTION, req.transaction);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
					return false;
				}
				final int type = intent.getIntExtra(EXTRA_TYPE, 0);
				BaseResp resp;
				if (type == 1) {
					resp = new SendAuth.Resp();
				} else if (type == 2) {
					resp = new SendMessageToWX.Resp();
				} else {
					resp = new BaseResp() {
						@Override
						public int getType() {
							return type;
						}
					};
				}
				resp.errCode = intent.getIntExtra(EXTRA_ERR, 0);
				resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
