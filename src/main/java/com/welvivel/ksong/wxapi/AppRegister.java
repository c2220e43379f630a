/*
 * Registers this app with WeChat through the WeChat SDK whenever a broadcast reaches this
 * receiver.
 */
package com.welvivel.ksong.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * App注册至微信
 * 
 */
public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// A null app id is passed here; the id is supplied by the registerApp call below.
		final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
		
		//将该app注册至微信
		wxapi.registerApp("YOUR_WX_APP_ID");
	}

}
