package com.tencent.unipay.plugsdk;

import android.content.Context;
import android.os.RemoteException;

/**
 * Plain stand-in for the Tencent unipay (QQ coin) billing service: no service is bound and no
 * money moves. SaveGoods always answers unpaid through UnipayCallBack: resultCode 2 (the buyer
 * left the payment), payState 1 (not paid), saveNum 0, resultMsg "未支付".
 */
public class UnipayPlugAPI {

	private IUnipayServiceCallBack callBack;

	public UnipayPlugAPI(Context context) {
	}

	public void setCallBack(IUnipayServiceCallBack callBack) {
		this.callBack = callBack;
	}

	public void bindUnipayService() {
	}

	public void unbindUnipayService() {
	}

	public void setEnv(String env) {
	}

	public void setOfferId(String offerId) {
	}

	public void setLogEnable(boolean enable) {
	}

	public void SaveGoods(String userId, String userKey, String sessionId, String sessionType, String zoneId,
			String pf, String pfKey, String tokenUrl, byte[] resData, String remark) throws RemoteException {
		if (callBack != null) {
			callBack.UnipayCallBack(2, 0, 1, 0, 0, "未支付", "");
		}
	}
}
