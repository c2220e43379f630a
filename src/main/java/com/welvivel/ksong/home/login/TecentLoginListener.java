/*
 * Callbacks through which TecentLogin reports QQ login progress and outcome.
 */
package com.welvivel.ksong.home.login;

public interface TecentLoginListener {
	void onLoginSucc();

	void onLoginFail();

	void onUpdateLoginUI();
}
