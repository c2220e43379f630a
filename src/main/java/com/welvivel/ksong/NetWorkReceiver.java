package com.welvivel.ksong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络变化的广播（android.net.conn.CONNECTIVITY_CHANGE）：网络断开与恢复时通知listener
 */
public class NetWorkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			listener.onNetWorkReconn();
		} else {
			listener.onNetWorkError();
		}
	}

	public void setListener(NetWorkListener listener) {
		this.listener = listener;
	}

	private NetWorkListener listener;

	public interface NetWorkListener {
		public void onNetWorkReconn();

		public void onNetWorkError();
	}
}
