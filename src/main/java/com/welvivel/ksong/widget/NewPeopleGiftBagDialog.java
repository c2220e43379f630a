/*
 * Dialog that shows the new-user gift layout. When its draw image button is tapped, it dismisses
 * itself and then notifies a NewPeopleDrawGiftListener. Only the listener constructor applies
 * R.style.Theme_dialog and stores a listener; with the other constructors a tap just dismisses.
 */
package com.welvivel.ksong.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.welvivel.ksong.R;

public class NewPeopleGiftBagDialog extends Dialog implements View.OnClickListener {
	private NewPeopleDrawGiftListener listener;

	public NewPeopleGiftBagDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public NewPeopleGiftBagDialog(Context context, int theme) {
		super(context, theme);
	}

	public NewPeopleGiftBagDialog(Context context,
			NewPeopleDrawGiftListener listener) {
		super(context, R.style.Theme_dialog);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_people_guide_layout);
		// The button exists only after setContentView, so its click handler is attached here.
		findViewById(R.id.drawGiftImgBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// The listener is optional; a null one means the tap only closes the dialog.
		if (listener != null) {
			listener.onPeopleDrawGift();
		}
	}

	public interface NewPeopleDrawGiftListener {
		void onPeopleDrawGift();
	}
}
