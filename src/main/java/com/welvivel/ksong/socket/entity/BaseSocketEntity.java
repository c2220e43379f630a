/*
 * Mutable base for the socket messages in this package. Every field has a getter and a setter, and
 * subclasses add their own fields. type is an EnumMsgType constant, so an incoming type string has
 * to match a constant name to map onto it.
 */
package com.welvivel.ksong.socket.entity;

import com.welvivel.ksong.socket.EnumMsgType;

/**
 * socket消息的基础实体：type 为消息类型（与服务器的 "type" 字符串同名），uid 发送者，gid 房间（主播）ID，
 * recv 接收者，msg 消息内容
 */
public class BaseSocketEntity {
	private EnumMsgType type;
	private String uid;
	private String gid;
	private String recv;
	/**
	 * Subclasses may reuse msg for structured values; SocketManage, for example, stores its
	 * numeric flag here as text.
	 */
	private String msg;

	public EnumMsgType getType() {
		return type;
	}

	public void setType(EnumMsgType type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getRecv() {
		return recv;
	}

	public void setRecv(String recv) {
		this.recv = recv;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
