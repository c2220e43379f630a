package com.welvivel.ksong.socket.entity;

/**
 * Holds the token, song uid, song id and yuanbao of one message. The two song identifiers are
 * Strings, and yuanbao is an int. Nothing is validated, so null strings and any int are stored
 * unchanged.
 */
public class SocketSongAgree extends BaseSocketEntity {
	private String token;
	private String song_uid;
	private int yuanbao;
	private String song_id;
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getSong_uid() {
		return song_uid;
	}
	public void setSong_uid(String song_uid) {
		this.song_uid = song_uid;
	}
	public int getYuanbao() {
		return yuanbao;
	}
	public void setYuanbao(int yuanbao) {
		this.yuanbao = yuanbao;
	}
	public String getSong_id() {
		return song_id;
	}
	public void setSong_id(String song_id) {
		this.song_id = song_id;
	}
	
	
}
