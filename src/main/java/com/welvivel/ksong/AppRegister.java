/*
 * Registers this app with the WXAPIFactory SDK when the broadcast arrives, passing no event
 * handler.
 */
package com.welvivel.ksong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		// 将该app注册到微信
		WXAPIFactory.createWXAPI(context, null).registerApp("YOUR_WECHAT_APP_ID");
	}
}
