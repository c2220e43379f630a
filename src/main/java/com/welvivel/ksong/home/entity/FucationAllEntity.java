/*
 * Reads a JSON object and lets BaseEntity.readFromJson claim each key first. For the list key it
 * shows each element's token type through Utils.showMessage and skips the element, keeping
 * nothing. It returns false only for a null reader.
 */
package com.welvivel.ksong.home.entity;

import com.google.gson.stream.JsonReader;
import com.welvivel.ksong.utilities.Utils;

import java.io.IOException;

public class FucationAllEntity extends  BaseEntity{
	
	
	@Override
	public boolean readFromJson(JsonReader r, String name) throws IOException {
		if(r==null){
			return false;
		}
		r.beginObject();
		while(r.hasNext()){
			String n=r.nextName();
			if(super.readFromJson(r, n)){
				continue;
			}else {
				if(n.equals("list")){
					r.beginArray();
					while(r.hasNext()){
						Utils.showMessage(r.peek().toString());
						r.skipValue();
					}
					r.endArray();
				}else {
					r.skipValue();
				}
			}
		}
		 
		return true;
	}
 
}
