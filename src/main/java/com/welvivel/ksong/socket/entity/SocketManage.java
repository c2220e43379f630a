package com.welvivel.ksong.socket.entity;

/**
 * 设置/取消管理员：管理标志（1 升级为管理员，0 取消）放在 msg 里发送，接收方用 getMsg() 读取
 */
public class SocketManage extends SocketTokenEntity {
	/** 管理标志写入 msg，接收方从 msg 读出 */
	public void setManage(int manage) {
		setMsg(String.valueOf(manage));
	}
}
