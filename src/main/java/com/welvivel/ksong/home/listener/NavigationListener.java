/*
 * Callback that reports a click on a bang, given as an int.
 */
package com.welvivel.ksong.home.listener;

public interface NavigationListener {
	public void onClickCurrBang(int bang);
}
