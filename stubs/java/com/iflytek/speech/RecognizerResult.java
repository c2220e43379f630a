package com.iflytek.speech;

/**
 * Plain stand-in for one iFlytek recognition result (the stand-in recognises nothing).
 */
public class RecognizerResult {

	public String text;
}
