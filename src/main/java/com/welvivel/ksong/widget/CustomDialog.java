/*
 * Reusable message dialog whose content is set through setters and applied in onStart, so changes
 * take effect the next time it is shown. Each way of closing reports a code to
 * CustomDialogListener. The buttons dismiss and then report, while back or cancel goes through the
 * cancel listener installed in the constructor.
 */
package com.welvivel.ksong.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welvivel.ksong.R;

/**
 * 提示对话框（消息可含 html）。关闭时回调 onDialogClosed：左侧确定按钮 1，返回键/取消 2，右侧按钮 3
 */
public class CustomDialog extends Dialog {
	public static final int SINGLE_BTN = 1;
	public static final int DOUBLE_BTN = 2;

	/**
	 * May be null, in which case close does nothing.
	 */
	private final CustomDialogListener listener;
	private String message;
	/**
	 * Defaults to showing both buttons.
	 */
	private int type = DOUBLE_BTN;
	private String leftButton;
	private String rightButton;

	private TextView messageTv;
	private Button leftBtn;
	private Button rightBtn;

	public CustomDialog(Context context, CustomDialogListener listener) {
		super(context, R.style.Theme_dialog);
		this.listener = listener;
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Runs when the dialog is cancelled, for example by the back key; a plain dismiss
				// does not trigger it.
				close(CustomDialogListener.BUTTON_NEGATIVE);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog_layout);
		messageTv = (TextView) findViewById(R.id.customDialogMsgTv);
		leftBtn = (Button) findViewById(R.id.customDialogLeftBtn);
		rightBtn = (Button) findViewById(R.id.customDialogRightBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss does not invoke the cancel listener, so the button's code is reported
				// only once.
				dismiss();
				close(CustomDialogListener.BUTTON_POSITIVE);
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				close(CustomDialogListener.BUTTON_NEUTRAL);
			}
		});
	}

	/** 每次显示时按当前的消息、类型和按钮文字刷新（对话框可重复使用） */
	@Override
	protected void onStart() {
		super.onStart();
		// A null message shows empty text; otherwise Html.fromHtml renders the markup.
		messageTv.setText(message == null ? "" : Html.fromHtml(message));
		if (leftButton != null) {
			leftBtn.setText(leftButton);
		}
		if (rightButton != null) {
			rightBtn.setText(rightButton);
		}
		rightBtn.setVisibility(type == SINGLE_BTN ? View.GONE : View.VISIBLE);
	}

	private void close(int closeType) {
		if (listener != null) {
			listener.onDialogClosed(closeType);
		}
	}

	/** 设置对话框显示的消息 */
	public void setCustomMessage(String message) {
		this.message = message;
		// The views exist only after onCreate; before then the value is only stored for onStart to
		// apply.
		if (messageTv != null) {
			messageTv.setText(Html.fromHtml(message));
		}
	}

	/** SINGLE_BTN 只显示确定按钮，DOUBLE_BTN 显示两个按钮 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Passing null for either side keeps that button's current text.
	 */
	public void setButtonText(String left, String right) {
		leftButton = left;
		rightButton = right;
	}
}
