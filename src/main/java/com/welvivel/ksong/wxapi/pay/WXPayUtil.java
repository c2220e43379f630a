/*
 * Starts a WeChat payment from a prepay id made by the server. It fills a PayReq with the app and
 * partner ids, a nonce, a timestamp in seconds and a signature, then sends it through the
 * WeixinAPI singleton's IWXAPI. The bill number is kept in Utils.WX_ORDER_ID, and webPay also sets
 * Utils.isWXWebPay before paying.
 */
package com.welvivel.ksong.wxapi.pay;

import android.app.Activity;

import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.wxapi.WeixinAPI;
import com.stay.lib.utilities.Trace;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * 微信支付：用服务器生成的订单号发起微信支付，结果回到 WXEntryActivity.onResp（类型 5）
 */
public class WXPayUtil {
	private static final String PARTNER_ID = "YOUR_WX_PARTNER_ID";
	private static final String API_KEY = "YOUR_WX_API_KEY";

	private Activity activity;

	public WXPayUtil(Activity activity) {
		this.activity = activity;
	}

	/** 网页中的微信支付，支付成功后网页刷新 */
	public void webPay(String billno, String totalFee, String title) {
		// The flag is set before the request is sent, so it is already in place when the result
		// returns.
		Utils.isWXWebPay = true;
		pay(billno, totalFee, title);
	}

	/**
	 * @param billno   服务器生成的订单号（预支付单）
	 * @param totalFee 金额（分）
	 * @param title    商品名
	 */
	public void pay(String billno, String totalFee, String title) {
		Trace.d("wxpay " + billno + " " + totalFee + " " + title);
		// The order id is recorded in a static field before sending.
		Utils.WX_ORDER_ID = billno;

		PayReq req = new PayReq();
		req.appId = WeixinAPI.APP_ID;
		req.partnerId = PARTNER_ID;
		req.prepayId = billno;
		req.nonceStr = Utils.encryption(String.valueOf(System.nanoTime()));
		// The timestamp is in seconds, not milliseconds.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		// The signed string lists the fields by key in alphabetical order (appid, noncestr,
		// package, partnerid, prepayid, timestamp), then the key. The result of Utils.encryption
		// is upper-cased.
		req.sign = Utils.encryption("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp + "&key="
				+ API_KEY).toUpperCase();
		WeixinAPI.getInstance(activity).getWxApi().sendReq(req);
	}
}
