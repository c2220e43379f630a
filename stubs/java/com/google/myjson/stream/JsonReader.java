package com.google.myjson.stream;

import java.io.IOException;
import java.io.Reader;

/**
 * Stand-in for the repackaged streaming JSON reader, a small working replacement: hands each
 * call on to Gson's com.google.gson.stream.JsonReader (nextString also takes numbers).
 */
public class JsonReader {

	private final com.google.gson.stream.JsonReader in;

	public JsonReader(Reader reader) {
		in = new com.google.gson.stream.JsonReader(reader);
	}

	public void beginArray() throws IOException {
		in.beginArray();
	}

	public void endArray() throws IOException {
		in.endArray();
	}

	public void beginObject() throws IOException {
		in.beginObject();
	}

	public void endObject() throws IOException {
		in.endObject();
	}

	public boolean hasNext() throws IOException {
		return in.hasNext();
	}

	public String nextName() throws IOException {
		return in.nextName();
	}

	public String nextString() throws IOException {
		return in.nextString();
	}

	public int nextInt() throws IOException {
		return in.nextInt();
	}

	public long nextLong() throws IOException {
		return in.nextLong();
	}

	public com.google.gson.stream.JsonToken peek() throws IOException {
		return in.peek();
	}

	public void skipValue() throws IOException {
		in.skipValue();
	}
}
