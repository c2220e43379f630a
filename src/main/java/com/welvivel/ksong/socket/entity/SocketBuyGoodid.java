/*
 * Good-number purchase message that adds account, yuanbao and touser to the token fields.
 * SocketSendGoodid extends it unchanged for the gifting case.
 */
package com.welvivel.ksong.socket.entity;

/**
 * 购买靓号的通知：account 靓号，yuanbao 给主播的元宝；赠送时 touser 为得到靓号的用户
 */
public class SocketBuyGoodid extends SocketTokenEntity {
	private String account;
	private int yuanbao;
	private String touser;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getYuanbao() {
		return yuanbao;
	}

	public void setYuanbao(int yuanbao) {
		this.yuanbao = yuanbao;
	}

	public String getTouser() {
		return touser;
	}

	public void setTouser(String touser) {
		this.touser = touser;
	}
}
