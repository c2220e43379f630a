/*
 * Stops playback through a registered listener when the phone places an outgoing call, starts
 * ringing or goes off-hook; every broadcast that is not an outgoing call is checked against
 * TelephonyManager.getCallState.
 */
package com.welvivel.ksong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class PhoneStateBroadCastReceiver extends BroadcastReceiver {

	private static boolean incomingFlag = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {// 如果是去电
			incomingFlag = false;
			listener.stopPlay();

		} else {// 来电
			TelephonyManager tManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			// The idle state falls to default and leaves playback alone.
			switch (tManager.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING:
				listener.stopPlay();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				listener.stopPlay();

				break;
			default:
				break;
			}
		}
	}
	
	public void setListener(PhoneStateListener listener){
		this.listener = listener;
	}

	/**
	 * onReceive calls it without a null check, so setListener must run before the receiver gets a
	 * broadcast.
	 */
	private PhoneStateListener listener;

	public interface PhoneStateListener {
		public void stopPlay();
	}
}
