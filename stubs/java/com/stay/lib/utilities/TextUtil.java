package com.stay.lib.utilities;

import android.widget.TextView;

import java.util.Collection;
import java.util.Map;

/**
 * Stand-in for the stay.lib text helper, a small working replacement.
 */
public class TextUtil {

	/** Not null and not blank. */
	public static boolean isValidate(String text) {
		return text != null && text.trim().length() > 0;
	}

	/** Not null and not empty. */
	public static boolean isValidate(Collection<?> list) {
		return list != null && !list.isEmpty();
	}

	/** Not null and not empty. */
	public static boolean isValidate(Map<?, ?> map) {
		return map != null && !map.isEmpty();
	}

	/** The view holds text that is not blank. */
	public static boolean isNotNull(TextView view) {
		return view != null && isValidate(view.getText().toString());
	}
}
