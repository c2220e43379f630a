package com.stay.lib;

/**
 * Stand-in for the stay.lib network library's error type, a small working replacement:
 * carries the reason a request failed (HTTP status or IO error).
 */
public class AppException extends Exception {

	public AppException(String message) {
		super(message);
	}

	public AppException(Throwable cause) {
		super(cause);
	}
}
