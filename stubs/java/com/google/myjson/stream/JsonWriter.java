package com.google.myjson.stream;

import java.io.Writer;

/**
 * Stand-in for the repackaged streaming JSON writer, a small working replacement over Gson's
 * com.google.gson.stream.JsonWriter. The app only names the type (IJson.writeToJson), so no
 * write calls are handed on.
 */
public class JsonWriter {

	final com.google.gson.stream.JsonWriter out;

	public JsonWriter(Writer writer) {
		out = new com.google.gson.stream.JsonWriter(writer);
	}
}
