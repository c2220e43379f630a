package com.stay.lib.utilities;

import com.google.gson.Gson;

/**
 * Stand-in for the stay.lib JSON helper, a small working replacement on Gson: field names equal
 * the JSON keys, enums go by their name, a null or unparsable string gives null.
 */
public class JsonParser {

	private static final Gson GSON = new Gson();

	public static String serializeToJson(Object object) {
		return GSON.toJson(object);
	}

	public static <T> T deserializeByJson(String json, Class<T> type) {
		if (json == null || type == null) {
			return null;
		}
		try {
			return GSON.fromJson(json, type);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
