package io.vov.vitamio;

import android.content.Context;

/**
 * Plain stand-in for the Vitamio video library's setup: there are no native decoders to
 * unpack, so initialize only answers that the library is ready.
 */
public class Vitamio {

	public static boolean initialize(Context context, int rawLibsId) {
		return true;
	}
}
