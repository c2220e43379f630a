/*
 * Callback that reports which button closed a dialog, as one integer code.
 */
package com.welvivel.ksong.widget;

public interface CustomDialogListener {
	public static final int BUTTON_POSITIVE = 0x00000001;
	public static final int BUTTON_NEGATIVE = 0x00000002;
	public static final int BUTTON_NEUTRAL = 0x00000003;
	
	public void onDialogClosed(int button);
	
}
