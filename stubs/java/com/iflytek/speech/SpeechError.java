package com.iflytek.speech;

/**
 * Plain stand-in for the iFlytek recognition error.
 */
public class SpeechError extends Exception {

	public SpeechError(String description) {
		super(description);
	}
}
