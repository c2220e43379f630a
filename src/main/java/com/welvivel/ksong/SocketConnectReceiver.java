/*
 * Forwards socket connection broadcasts to a listener: the shutdown action calls
 * onSocketInterruptConnected, the connect action calls onSocketConnected, and other actions are
 * ignored.
 */
package com.welvivel.ksong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 处理socket连接状态变化的广播
 */
public class SocketConnectReceiver extends BroadcastReceiver {

	/**
	 * Senders must set exactly these action strings on the Intent for onReceive to match them.
	 */
	public static final String INTERRUP_CONNECT = "com.welvivel.ksong.socket.shutdown";
	public static final String SUCC_CONNECT = "com.welvivel.ksong.socket.connect";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(INTERRUP_CONNECT)) {
			listener.onSocketInterruptConnected();
		} else if(intent.getAction().equals(SUCC_CONNECT)){
			listener.onSocketConnected();
		}
	}
	
	
	public void setListener(SocketConnListener listener){
		this.listener = listener;
	}

	/**
	 * Used without a null check, so it must be set before either action arrives.
	 */
	public SocketConnListener listener;

	public interface SocketConnListener {
		public void onSocketInterruptConnected();
		
		public void onSocketConnected();
	}
}
