package com.tandong.bottomview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Stand-in for the BottomView library, a small working replacement: a Dialog in the given
 * style that shows the given layout at the bottom of the screen, full width.
 */
public class BottomView {

	private final Dialog dialog;
	private final View view;

	public BottomView(Context context, int style, int layoutRes) {
		dialog = new Dialog(context, style);
		view = LayoutInflater.from(context).inflate(layoutRes, null);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
	}

	public View getView() {
		return view;
	}

	public void showBottomView(boolean cancelable) {
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}
}
