/*
 * Callbacks for payment results and login requests.
 */
package com.tencent.unipay.plugsdk;

import android.os.RemoteException;

/**
 * Plain stand-in for the Tencent unipay result callback.
 */
public interface IUnipayServiceCallBack {

	void UnipayCallBack(int resultCode, int payChannel, int payState, int providerState, int saveNum,
			String resultMsg, String extendInfo) throws RemoteException;

	void UnipayNeedLogin() throws RemoteException;

	abstract class Stub implements IUnipayServiceCallBack {
	}
}
