package com.stay.lib.net.callback;

import com.stay.lib.AppException;

/**
 * Stand-in for the stay.lib callback base, a small working replacement: a result of type T
 * made from the response body, or a failure.
 */
public abstract class Callback<T> {

	public abstract void onCallback(T result);

	public abstract void onFailure(AppException exception);

	/** Turns the response body into the value handed to onCallback. */
	public abstract T parse(String body);
}
