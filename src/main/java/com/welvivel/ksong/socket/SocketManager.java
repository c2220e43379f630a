/*
 * Process-wide front for one SocketService. The singleton creates the service once and forwards
 * start, send, reconnect, shutdown and status calls to it. Each of those calls is synchronized on
 * the manager, so they run one at a time.
 */
package com.welvivel.ksong.socket;

import android.content.Context;

import com.stay.lib.utilities.Trace;

public class SocketManager {
	private SocketService mSocketWorker;
	private static SocketManager instance;

	private SocketManager(Context context) {
		if (mSocketWorker == null) {
			mSocketWorker = new SocketService(context);
		}
	}

	/**
	 * Only the context from the first call is used; later calls return the existing instance
	 * whatever context they pass.
	 */
	public static SocketManager getInstance(Context context) {
		if (instance == null) {
			instance = new SocketManager(context);
		}

		return instance;
	}

	/**
	 * 开始进行socket进行连接
	 * 
	 * @param callback
	 *            （socket收到消息回调接口）
	 * @param ip
	 *            （socket host）
	 * @param port
	 *            （socket port）
	 * @param loginString
	 *            （socket 登陆 字符串）
	 */
	public synchronized void startSocket(OnMsgReceiveListener callback,
			String ip, int port, String loginString) {
		Trace.d("开始连接   startSocket");
		// A null ip or a port of 0 returns without configuring or connecting. Otherwise config
		// always runs before connect, which the service needs so that its message filter exists.
		if (ip == null || port == 0) {
			Trace.d("startSocket host 为空");
			return;
		}
		mSocketWorker.config(callback, ip, port, loginString);
		mSocketWorker.connect();
	}

	/**
	 * 发送消息
	 * 
	 * @param msgString
	 *            （要发送的消息文本）
	 */
	public synchronized void sendMsg(String msgString) {
		if (msgString == null) {
			return;
		}
		if (mSocketWorker != null) {
			mSocketWorker.send(msgString);
		}
	}

	/**
	 * 关闭socket
	 */
	public synchronized void shutdown() {
		mSocketWorker.shutdown();

	}

	/**
	 * Does nothing while the running flag is set. That flag stays true across dropped connections,
	 * which the service's own loop already retries.
	 */
	public synchronized void reconnect() {
		Trace.d("重连  reconnect");
		if (!mSocketWorker.isRunning()) {
			mSocketWorker.connect();
		}
	}

	/**
	 * 
	 * @return 连接状态
	 */
	public synchronized boolean isRunning() {
		return mSocketWorker.isRunning();
	}
	
	/**
	 * 清空单例
	 */
	public synchronized void destroySocketManager() {
		// Only drops the static reference; the service keeps its threads and socket unless
		// shutdown() ran first. The next getInstance builds a new service.
		instance = null;
	}
}
