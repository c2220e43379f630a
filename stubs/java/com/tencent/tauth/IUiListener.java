package com.tencent.tauth;

import org.json.JSONObject;

/**
 * Plain stand-in for the QQ open SDK's result listener.
 */
public interface IUiListener {

	void onComplete(JSONObject response);

	void onError(UiError error);

	void onCancel();
}
