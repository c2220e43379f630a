package com.stay.lib.net;

import java.util.HashMap;

/**
 * Stand-in for the stay.lib request filter, a small working replacement: the headers it
 * returns go on every request (null means none).
 */
public abstract class GlobalRequestFilter {

	public abstract HashMap<String, String> filterHeader();
}
