/*
 * Turns each received text frame into a typed entity and delivers it through the handler. As a
 * result, the listener runs on the handler's thread rather than on the socket reader thread.
 */
package com.welvivel.ksong.socket;

import android.os.Handler;

import com.welvivel.ksong.socket.entity.BaseSocketEntity;
import com.stay.lib.utilities.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketMsgFilter {
	private Handler mHandler;
	private OnMsgReceiveListener onMsgReceiveListener;

	public SocketMsgFilter(Handler hander,
			OnMsgReceiveListener onMsgReceiveListener) {
		this.mHandler = hander;
		this.onMsgReceiveListener = onMsgReceiveListener;
	}

	public void filterMsg(String content) {
		try {
			JSONObject jo = new JSONObject(content);
			String type = jo.optString("type");
			// A heartbeat reply becomes handler message 100, which SocketService uses to clear its
			// missed-heartbeat count. Text that is not valid JSON is logged and dropped.
			if ("head".equals(type)) {
				mHandler.sendEmptyMessage(100);
			} else {
				deserializeSocket(
						MsgTypeContainer.getInstance().getTargetClass(type),
						content);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void deserializeSocket(
			Class<? extends BaseSocketEntity> targetClass, String content) {
		// A null class from the lookup, or a null parse result, drops the message without notice.
		if (targetClass != null) {
			BaseSocketEntity entity = JsonParser
					.deserializeByJson(content, targetClass);
			if (entity != null) {
				postMsg(entity, content);
			}

		}
	}

	private void postMsg(final BaseSocketEntity entity, final String msg) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				onMsgReceiveListener.onMsgReceived(entity, msg);
			}
		});
	}
}
