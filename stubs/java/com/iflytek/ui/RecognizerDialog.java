package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

/**
 * Plain stand-in for the iFlytek speech recognition dialog: there is no recogniser here, so
 * show() opens the dialog, ends the session with onEnd(SpeechError) on the main thread, gives
 * no results, and closes (the dismiss listener runs).
 */
public class RecognizerDialog extends Dialog {

	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String initParams) {
		super(context);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void setEngine(String engine, String params, String grammar) {
	}

	public void setSampleRate(SpeechConfig.RATE rate) {
	}

	@Override
	public void show() {
		super.show();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onEnd(new SpeechError("no speech recogniser available"));
				}
				dismiss();
			}
		});
	}
}
