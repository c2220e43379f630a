/*
 * Extends the platform date picker dialog so that its two buttons and the back key report how it
 * was closed, through a CustomDialogListener. The positive button reports 1; the negative button
 * and the back key report 2.
 */
package com.welvivel.ksong.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.stay.lib.utilities.Trace;

/**
 * 
 * @ClassName: MyDatePickerDialog
 * @Description: 自定义DatePickerDialog
 */
public class MyDatePickerDialog extends DatePickerDialog {
	/**
	 * This stays null when the dialog is built with the theme constructor, so the callbacks below
	 * then run only the platform behaviour.
	 */
	private CustomDialogListener listener;

	public MyDatePickerDialog(Context context, int theme,
			OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, theme, callBack, year, monthOfYear, dayOfMonth);
	}

	public MyDatePickerDialog(Context context, OnDateSetListener callBack,
			int year, int monthOfYear, int dayOfMonth,
			CustomDialogListener listener) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
		this.listener = listener;
		// Passing this as the button handler sends both button clicks into onClick below, and its
		// super call still delivers the chosen date.
		setButton("修改", this);
		setButton2("取消", this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports 2 and dismisses, but the key is still passed to the platform handler
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {//back按钮
			if (listener != null) {
				listener.onDialogClosed(2);
			}
			dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Super runs first so the date callback fires before the listener hears how the dialog
		// closed.
		super.onClick(dialog, which);
		Trace.d("which:" + which);
		if (listener == null) {
			return;
		}
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE://取消
			listener.onDialogClosed(2);
			break;
		case DialogInterface.BUTTON_POSITIVE://修改
			listener.onDialogClosed(1);
			break;
		}

	}
}
