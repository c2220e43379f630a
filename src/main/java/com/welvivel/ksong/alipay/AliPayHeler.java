package com.welvivel.ksong.alipay;

/**
 * 支付
 */
public class AliPayHeler {

	/** 支付成功的回调 */
	public interface PaySuccListener {
		void onPaySucc();
	}
}
