package com.iflytek.speech;

/**
 * Plain stand-in for the iFlytek settings: the recording sample rates.
 */
public class SpeechConfig {

	public enum RATE {
		rate8k, rate11k, rate16k, rate22k
	}
}
