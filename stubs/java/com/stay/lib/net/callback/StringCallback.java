package com.stay.lib.net.callback;

/**
 * Stand-in for the stay.lib string callback, a small working replacement: hands on the raw
 * response body.
 */
public abstract class StringCallback extends Callback<String> {

	@Override
	public String parse(String body) {
		return body;
	}
}
