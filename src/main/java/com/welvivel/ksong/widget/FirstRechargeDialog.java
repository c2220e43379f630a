/*
 * Bare dialog that applies the Theme_dialog style and adds no content or behaviour.
 */
package com.welvivel.ksong.widget;

import android.app.Dialog;
import android.content.Context;

import com.welvivel.ksong.R;

public class FirstRechargeDialog extends Dialog {


	public FirstRechargeDialog(Context context) {
		super(context, R.style.Theme_dialog);
	}
}
