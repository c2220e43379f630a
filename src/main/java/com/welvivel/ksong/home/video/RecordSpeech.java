/*
 * Wraps a speech-dictation dialog. The constructor builds it with the app id and routes any
 * dismissal to the listener's cancel callback. showIatDialog reads the engine, POI area and sample
 * rate from the package's private preferences, applies them, and then shows the dialog. Recognized
 * text reaches the listener through onResults, with each batch joined into one string along with
 * its last-batch flag.
 */
package com.welvivel.ksong.home.video;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.welvivel.ksong.R;

import java.util.ArrayList;

public class RecordSpeech implements RecognizerDialogListener {

	public static final String ENGINE_POI = "poi";

	// 语音听写UI
	private RecognizerDialog iatDialog;

	private SharedPreferences mSharedPreferences;
	private String mInitParams;
	public static final String SPEECH_APPID = "YOUR_SPEECH_APPID";
	private Context context;
	private RecordSpeechResultListener listener;

	public RecordSpeech(Context context, RecordSpeechResultListener listener) {
		this.context = context;
		this.listener = listener;
		// This key=value init string is handed to the dialog only once, when it is created.
		mInitParams = "appid=" + SPEECH_APPID;
		mSharedPreferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		iatDialog = new RecognizerDialog(context, mInitParams);
		iatDialog.setListener(this);
		iatDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// This runs on every dismissal of the dialog, however it was closed.
						RecordSpeech.this.listener.onCancelRecordSpeech();
					}
				});
		
	}

	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
		// Joins the batch's texts in arrival order with no separator, so an empty list gives an
		// empty string.
		StringBuilder sb = new StringBuilder();
		for (RecognizerResult recognizerResult : results) {
			sb.append(recognizerResult.text);
		}
		if (listener != null) {
			listener.onSpeechResult(sb.toString(), isLast);
		}
	}

	@Override
	public void onEnd(SpeechError err) {
	}

	public interface RecordSpeechResultListener {
		void onCancelRecordSpeech();

		void onSpeechResult(String result, boolean isLast);
	}

	public void showIatDialog() {
		// 获取引擎类型
		String engine = mSharedPreferences.getString(context
				.getString(R.string.preference_key_iat_engine), context
				.getString(R.string.preference_default_iat_engine));

		String engine_params = null;
		if (ENGINE_POI.equals(engine)) {
			// 若用户使用POI语音，则需设置地区信息。
			String default_province = context
					.getString(R.string.preference_default_poi_province);
			String province = mSharedPreferences.getString(context
					.getString(R.string.preference_key_poi_province),
					default_province);

			String default_city = context
					.getString(R.string.preference_default_poi_city);
			String city = mSharedPreferences.getString(
					context.getString(R.string.preference_key_poi_city),
					default_city);
			// The area is set only when the province differs from its default, and the city is
			// then appended with no separator, so province P and city C give search_area=PC.
			if (default_province.equals(province) == false) {
				engine_params = "search_area=" + province;
				if (default_city.equals(city) == false)
					engine_params += city;
			}
		}
		// A non-empty value gets a trailing comma, while null or empty becomes an empty string.
		engine_params = TextUtils.isEmpty(engine_params) ? "" : engine_params
				+ ",";
		// 设置听写引擎
		iatDialog.setEngine(engine, engine_params, null);
		// 设置采样率
		String rate = mSharedPreferences.getString(context
				.getString(R.string.preference_key_iat_rate), context
				.getString(R.string.preference_default_iat_rate));
		// A stored value matching none of the four keys makes no setSampleRate call.
		if (rate.equals("rate8k")) {
			iatDialog.setSampleRate(SpeechConfig.RATE.rate8k);
		} else if (rate.equals("rate11k")) {
			iatDialog.setSampleRate(SpeechConfig.RATE.rate11k);
		} else if (rate.equals("rate16k")) {
			iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		} else if (rate.equals("rate22k")) {
			iatDialog.setSampleRate(SpeechConfig.RATE.rate22k);
		}

		// The dialog is shown last so that the engine and rate set above take effect.
		iatDialog.show();
	}
}
