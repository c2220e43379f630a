/*
 * Shows a purchase confirmation dialog with a message and a money amount, and reports how it
 * closed to an optional CustomDialogListener as a code: 1 for the yes button, 3 for the no button
 * and 2 for the back key. The settings made through setType, setButtonText and setCancelable are
 * read in onCreate, so they must be set before the dialog is first shown.
 */
package com.welvivel.ksong.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welvivel.ksong.R;

public class BuyCustomDialog extends Dialog {
	
	private String givenName = null;
	private String moneyStr = null;
	private CustomDialogListener listener = null;
	private TextView content = null;
	private TextView moneyTv = null;
	/**
	 * Any value other than DOUBLE_BTN, such as SINGLE_BTN, leaves the no button without custom
	 * text or a click listener.
	 */
	private int type = DOUBLE_BTN;
	/**
	 * Mirrors the flag passed to setCancelable so that onCreate and onKeyDown can read it.
	 */
	private boolean isCancelable = true;
	
	private String leftButton;
	private String rightButton;
	
	public BuyCustomDialog(Context context, CustomDialogListener listener, String msg, String money) {
		
		super(context, R.style.Theme_dialog);
		this.givenName = msg;
		this.moneyStr = money;
		this.listener = listener;

		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//去掉窗口标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buy_dialog_layout);
		content = (TextView) findViewById(R.id.buyPropNameTv);
		content.setText(givenName);
		
		moneyTv = (TextView)findViewById(R.id.moneyTv);
		moneyTv.setText(moneyStr);
		
		Button buttonYes = (Button)findViewById(R.id.button_yes);
		if(leftButton!=null)
			buttonYes.setText(leftButton);

		buttonYes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismisses first, then notifies the listener, which may be null.
				dismiss();
				if (listener != null) {
					listener.onDialogClosed(1);
				}
			}
		});
		
		if(type == DOUBLE_BTN){
			Button buttonNo = (Button)findViewById(R.id.button_no);
			if(rightButton!=null)
				buttonNo.setText(rightButton);
			buttonNo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
					if (listener != null) {
						listener.onDialogClosed(3);
					}
				}
			});			
		}
		
		//点击对话框以外的地方可关闭对话框
        if (isCancelable) {
        	setCanceledOnTouchOutside(true); 
        }
		
	}

	@Override
	public void setCancelable(boolean flag) {
		isCancelable = flag;
		super.setCancelable(flag);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the back key's down event, a cancelable dialog dismisses itself, reports code 2 and
		// returns false. A non-cancelable dialog consumes every back event, so the key does
		// nothing.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				if(isCancelable){
					dismiss();
					if(listener != null){
						listener.onDialogClosed(2);
					}
					return false;
				}else{
					return true;
				}
			}else{
				if(isCancelable){
					return super.onKeyDown(keyCode, event);
				}else{
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void setType(int type){
		this.type = type;
	}
	/**
	 * 设置对话框显示的消息 
	 * @param message
	 */
	public void setCustomMessage(String message, String money) {
		// Before onCreate the views are still null, so only the message is kept, and it later
		// shows without the leading space. The money argument is applied only when the views
		// already exist.
		givenName = message;
		if (content != null) {
			content.setText(" " + givenName);
			moneyTv.setText(money);
		}
	}
	/**
	 * A null text keeps the label from the layout.
	 */
	public void setButtonText(String left, String right){
		leftButton = left;
		rightButton = right;
	}
	public static final int SINGLE_BTN = 1;
	
	public static final int DOUBLE_BTN = 2;
	

}
