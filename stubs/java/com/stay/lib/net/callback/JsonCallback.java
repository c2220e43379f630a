package com.stay.lib.net.callback;

import com.stay.lib.utilities.JsonParser;

/**
 * Stand-in for the stay.lib JSON callback, a small working replacement: the body is mapped
 * onto the return type with JsonParser (null when it does not parse).
 */
public abstract class JsonCallback<T> extends Callback<T> {

	private Class<T> returnType;

	public JsonCallback<T> setReturnType(Class<T> returnType) {
		this.returnType = returnType;
		return this;
	}

	@Override
	public T parse(String body) {
		return JsonParser.deserializeByJson(body, returnType);
	}
}
