/*
 * Contract for types that write themselves to a Gson JsonWriter and read themselves from a
 * JsonReader.
 */
package com.welvivel.ksong.home.entity;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public interface IJson {

	public void writeToJson(JsonWriter w);
	
	public boolean readFromJson(JsonReader r, String name)throws IOException;
}
