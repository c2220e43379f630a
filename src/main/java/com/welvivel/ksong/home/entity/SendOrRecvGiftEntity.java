/*
 * Reads a gift log response. BaseEntity gets first claim on each key, the list array is parsed
 * element by element into SendGiftOrRecvInfo objects, and other keys are skipped.
 */
package com.welvivel.ksong.home.entity;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;

public class SendOrRecvGiftEntity extends BaseEntity{

    private ArrayList<SendGiftOrRecvInfo> list;
    
	public ArrayList<SendGiftOrRecvInfo> getList() {
		return list;
	}

	public void setList(ArrayList<SendGiftOrRecvInfo> list) {
		this.list = list;
	}
	@Override
	public boolean readFromJson(JsonReader r, String name) throws IOException {
		r.beginObject();
		while(r.hasNext()){
			name = r.nextName();
			if(super.readFromJson(r, name)){
				continue;
			}else{
				if(name.equals("list")){
					r.beginArray();
					while(r.hasNext()){
						// The list is created on the first element, so an empty or absent array
						// leaves list null rather than empty.
						if(list==null){
							list = new ArrayList<SendGiftOrRecvInfo>();
						}
						SendGiftOrRecvInfo sgri = new SendGiftOrRecvInfo();
						sgri.readFromJson(r, null);
						list.add(sgri);
					}
					r.endArray();
				}else{
					r.skipValue();
				}
			}
		}
		return true;
	}
}
