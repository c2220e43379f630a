/*
 * Prompt that inflates the first-recharge layout in onCreate and hands a tap on its single button
 * to a FristRechargeListener. Only the constructor that takes a listener stores one, so the other
 * two constructors leave the listener null.
 */
package com.welvivel.ksong.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.welvivel.ksong.R;

public class FristRechargePromptDialog extends Dialog implements View.OnClickListener{

	private FristRechargeListener listener;
	public FristRechargePromptDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public FristRechargePromptDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public FristRechargePromptDialog(Context context, FristRechargeListener listener) {
		super(context, R.style.Theme_dialog);
		this.listener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frist_recharge_layout);
		findViewById(R.id.firstRechargeBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Tapping the button does not dismiss the dialog, so the receiver decides whether to close
		// it.
		listener.onFristStartRecharge();
	}
	
	
	public interface FristRechargeListener {
		public void onFristStartRecharge();
	}
	
}
