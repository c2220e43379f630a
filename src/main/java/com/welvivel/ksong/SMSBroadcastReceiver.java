package com.welvivel.ksong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * 收到短信时把短信内容交给监听者（用于自动填写验证码）
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {
	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

	private MessageListener mMessageListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		StringBuilder body = new StringBuilder();
		for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			body.append(message.getMessageBody());
		}
		mMessageListener.OnReceived(body.toString());
	}

	public void setOnReceivedMessageListener(MessageListener messageListener) {
		this.mMessageListener = messageListener;
	}

	public interface MessageListener {
		void OnReceived(String message);
	}
}
