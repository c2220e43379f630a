/*
 * One gift record read from a JSON object. readFromJson walks the object's keys, matches seven
 * known names case-insensitively to string setters, and skips any other value, which keeps the
 * reader in step for the next key.
 */
package com.welvivel.ksong.home.entity;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class SendGiftOrRecvInfo implements IJson{
	
	private String time;// 时间 ymdhis
	private String anchor;// 受赠主播昵称
	private String recv;// (beginrecv，startrecv)时间，接收信息的人
	private String send;// (beginsend.startsend)时间，赠送信息的人
	private String room_id;
	private String gift_img;
	private String gift_nums;
	 

	@Override
	public void writeToJson(JsonWriter w) {
		 
	}

	@Override
	public boolean readFromJson(JsonReader r, String name) throws IOException {
		// The reader must sit at the start of an object; otherwise beginObject throws.
		r.beginObject();
		while(r.hasNext()){
			// The name argument is overwritten by each key, so callers may pass null, as
			// SendOrRecvGiftEntity does.
			name =r.nextName();
			if(name.equalsIgnoreCase("time")){
				// In Gson, nextString also accepts a JSON number and returns its text, but it
				// throws on null, an object or an array.
				setTime(r.nextString());
			}else if(name.equalsIgnoreCase("room_id")){
				setRoom_id(r.nextString());
			}else if(name.equalsIgnoreCase("anchor")){
				setAnchor(r.nextString());
			}else if(name.equalsIgnoreCase("gift_img")){
				this.setGift_img(r.nextString());
			}else if(name.equalsIgnoreCase("gift_nums")){
				this.setGift_nums(r.nextString());
			}else if(name.equalsIgnoreCase("recv")){
				setRecv(r.nextString());
			}else if(name.equalsIgnoreCase("send")){
				setSend(r.nextString());
			}else{
				r.skipValue();
			}
		}
		// Consumes the closing brace so that an enclosing array loop can move on to the next
		// element.
		r.endObject();
		return true;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAnchor() {
		return anchor;
	}

	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}


	public String getRecv() {
		return recv;
	}

	public void setRecv(String recv) {
		this.recv = recv;
	}

	public String getSend() {
		return send;
	}

	public void setSend(String send) {
		this.send = send;
	}

	public String getRoom_id() {
		return room_id;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

	public String getGift_img() {
		return gift_img;
	}

	public void setGift_img(String gift_img) {
		this.gift_img = gift_img;
	}

	public String getGift_nums() {
		return gift_nums;
	}

	public void setGift_nums(String gift_nums) {
		this.gift_nums = gift_nums;
	}

}
