package com.welvivel.ksong.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网页刷新广播（com.welvivel.ksong.update.web.url）：收到后通知网页重新加载
 */
public class UpdateWebReceiver extends BroadcastReceiver {

	private UpdateWebListener listener;

	public void setListener(UpdateWebListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener != null) {
			listener.updateWeb();
		}
	}

	public interface UpdateWebListener {
		void updateWeb();
	}
}
