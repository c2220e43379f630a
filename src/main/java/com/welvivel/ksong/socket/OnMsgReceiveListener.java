package com.welvivel.ksong.socket;

import com.welvivel.ksong.socket.entity.BaseSocketEntity;

/**
 * Called on the thread that built SocketService's handler, with the raw JSON alongside the parsed
 * entity.
 */
public interface OnMsgReceiveListener {
	/**
	 * 收到消息
	 * 
	 * @param entity
	 *            消息
	 * @param json
	 *            原文
	 */
	public void onMsgReceived(BaseSocketEntity entity, String json);
}
