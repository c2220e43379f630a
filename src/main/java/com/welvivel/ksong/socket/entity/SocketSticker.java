package com.welvivel.ksong.socket.entity;

/**
 * Holds the sticker id, its int stickers_time, a long time and a token. stickers and stickers_time
 * mirror the fields of the same name in SocketLogin. No value is checked or converted.
 */
public class SocketSticker extends BaseSocketEntity {
	private int stickers;
	private long time;
	private String token;
	private int stickers_time;
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public int getStickers() {
		return stickers;
	}
	public void setStickers(int stickers) {
		this.stickers = stickers;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public int getStickers_time() {
		return stickers_time;
	}
	public void setStickers_time(int stickers_time) {
		this.stickers_time = stickers_time;
	}
	
	
}
