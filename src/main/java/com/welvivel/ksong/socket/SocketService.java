/*
 * Keeps one TCP connection to a chat server alive on a background thread, framing each message
 * with a two-byte big-endian length. config must run before connect, which starts the listener
 * thread. That thread connects, sends a preamble and the login, starts the heartbeat thread, then
 * reads frames and passes each UTF-8 body to SocketMsgFilter. On failure it broadcasts a shutdown
 * intent, waits up to mHeartDelay (or until conn() notifies lockobj), and tries again until
 * shutdown interrupts it. heartCount is shared by the heartbeat thread and the handler under
 * heartlockobj.
 */
package com.welvivel.ksong.socket;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.stay.lib.utilities.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

public class SocketService {
	/**
	 * A two-byte prefix can carry at most 65535, so send requires a body strictly shorter than
	 * this and sends nothing otherwise.
	 */
	private static final int MAX_PACKET_BODY_LENGTH = 65536;
	private String mLoginString;
	private Socket socket;
	private SocketAddress socketAddress;
	Thread socketThread;
	Thread heartThread;
	private String host;
	private int port;
	private Context mContext;
	/**
	 * Timeout in milliseconds for socket.connect.
	 */
	private int mSocketConnectionTimeout = 45000;
	/**
	 * Serves both as the heartbeat interval and as the pause between reconnect attempts, 60000 ms.
	 */
	public int mHeartDelay = 60 * 1000;
	public boolean mPushInterval;
	public boolean mDisablePushSound;
	/**
	 * True from connect() until shutdown(); isRunning reports this flag, not whether the socket is
	 * connected right now.
	 */
	public boolean isSocketRunning = false;
	/**
	 * The listener thread waits on lockobj between attempts, and conn() notifies it to retry at
	 * once.
	 */
	Object lockobj = new Object();
	Object heartlockobj = new Object();

	private SocketMsgFilter mSocketMsgFilter;
	/**
	 * Heartbeats sent since the last reply, incremented by the heartbeat thread and reset by the
	 * handler.
	 */
	private int heartCount = 0;

	public SocketService(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 设置socket连接所需的参数（要连接的ip，端口，登陆字符串）
	 * 
	 * @param callbacks
	 *            （socket收到消息回调接口）
	 * @param host
	 *            （socket ip）
	 * @param port
	 *            （socket 端口）
	 * @param loginString
	 *            （socket 登陆字符串）
	 */
	public void config(OnMsgReceiveListener callbacks, String host, int port,
			String loginString) {
		this.host = host;
		this.port = port;
		mLoginString = loginString;
		// The filter gets this service's handler, so heartbeat replies reset heartCount and
		// decoded messages reach the listener on the handler's thread.
		mSocketMsgFilter = new SocketMsgFilter(handler, callbacks);

	}

	public synchronized void connect() {
		isSocketRunning = true;
		conn();
	}

	/**
	 * Starts the listener thread when it is not alive. If it is alive but the socket is closed,
	 * the thread is waiting on lockobj, and notifyAll wakes it to reconnect without sitting out
	 * mHeartDelay.
	 */
	private synchronized void conn() {

		if (socketThread == null) {
			socketThread = new Thread(new SocketListenerThread());
		}
		if (!socketThread.isAlive()) {
			socketThread.start();
		} else if (socket.isClosed()) {
			synchronized (lockobj) {
				lockobj.notifyAll();
			}
		}
	}

	/**
	 * 心跳开始，由socket连接成功开始
	 */
	private synchronized void startHeartThread() {
		// Creates a thread only when none is set, so the call made after each login does nothing
		// while a heartbeat thread exists.
		if (heartThread == null) {
			heartThread = new Thread(new HeartThread());
			heartThread.start();
		}
	}

	// A thread calling this on a socket which is blocked in read will now have
	// an exception thrown
	// 关闭当前socket ，并停止心跳
	private synchronized void close() {
		// Closing the socket makes a read blocked in the listener thread throw, which sends it
		// into its retry wait; the heartbeat stops as well.
		try {
			if (socket != null && socket.isConnected()) {
				socket.close(); // should throw exception from all threads
			}
			if (socketAddress != null) {
				socketAddress = null;
			}
			shutdownheart();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 停止心跳
	 */
	private synchronized void shutdownheart() {
		if (heartThread != null) {
			heartThread.interrupt();
			heartThread = null;
		}
	}

	/**
	 * 关闭socket
	 */
	public synchronized void shutdown() {
		Trace.d("shutdown  isSocketRunning:"
				+ isSocketRunning);
		// Interrupting first makes the listener loop exit instead of reconnecting once close()
		// breaks its read. Clearing socketThread lets the next connect() build a fresh thread.
		if (socketThread != null) {
			socketThread.interrupt();
		}
		isSocketRunning = false;
		close();
		socketThread = null;
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 100:
				synchronized (heartlockobj) {
					heartCount = 0;
				}
				break;
			}

		}
	};

	public class HeartThread extends Thread {

		@Override
		public synchronized void run() {
			// Example: with no replies, heartCount reaches 6 after six sends, about six minutes at
			// 60000 ms, and close() drops the connection so the listener reconnects. close() also
			// interrupts this thread, so its next sleep throws and the loop ends.
			while (!Thread.currentThread().isInterrupted()) {
				try {
					Thread.sleep(mHeartDelay);
					send("{\"type\":\"head\"}");
					int count;
					synchronized (heartlockobj) {
						count = ++heartCount;
					}
					if (count > 5) {
						Trace.d("heat time out close heartCount:"
								+ heartCount);
						close();
					}
				} catch (InterruptedException e) {
					break;
				}

			}
		}

	}

	public class SocketListenerThread extends Thread {
		private InputStream inStream;

		@Override
		public synchronized void run() {
			while (!Thread.currentThread().isInterrupted()) {

				// Each attempt rebuilds the address and a fresh Socket, closing the previous one
				// first.
				socketAddress = new InetSocketAddress(host, port);
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				socket = new Socket();
				try {
					socket.setKeepAlive(true);
					socket.setReceiveBufferSize(2097216);
					socket.setSendBufferSize(262152);
				} catch (SocketException e1) {
					// A failure to set options is reported, but the attempt still goes on to
					// connect.
					socketExceptionHanlder(e1, "socket setting error");
				}
				try {
					// Connect
					socket.connect(socketAddress, mSocketConnectionTimeout);
					// The preamble is plain text ending in a blank line and goes out without a
					// length prefix; the login string follows as the first framed message.
					String login = "tgw_l7_forward\r\nHost: " + host + ":"
							+ port + "\r\n\r\n";
					sendConnect(login);
					// login
					send(mLoginString);
					// 连接成功后启动心跳
					synchronized (heartlockobj) {
						// Reset before the heartbeat starts, so counts left from a dropped
						// connection cannot trigger an immediate close.
						heartCount = 0;
					}
					startHeartThread();

					mContext.sendBroadcast(new Intent(
							"com.welvivel.ksong.socket.connect"));
					String contentLog = "";
					byte lenghtByte[] = new byte[2];
					try {
						while (!Thread.currentThread().isInterrupted()) {
							inStream = socket.getInputStream();
							int length = 0;
							// Loops until both length bytes are in, since one read may return only
							// one of them; -1 means the peer closed.
							while (length < 2) {
								int count = inStream.read(lenghtByte, length, 2 - length);
								if (count < 0) {
									throw new IOException("connection closed");
								}
								length += count;
							}
							// 获取body体 长度
							if (length >= 2) {
								int packetBodyLen = 0;
								// Java bytes are signed, so 256 is added to negative ones to get 0
								// to 255. Example: bytes 0x01 and 0xC8 (-56) give 1<<8 = 256 plus
								// 200, a body of 456 bytes.
								packetBodyLen += lenghtByte[0];
								if (lenghtByte[0] < 0) packetBodyLen += 256;
								packetBodyLen = packetBodyLen << 8;
								packetBodyLen += lenghtByte[1];
								if (lenghtByte[1] < 0) packetBodyLen += 256;
								byte contentByte[] = new byte[packetBodyLen];
								// 读满整个包体，单次 read 可能只返回一部分
								int offset = 0;
								while (offset < packetBodyLen) {
									int read = inStream.read(contentByte, offset, packetBodyLen - offset);
									if (read < 0) {
										throw new IOException("connection closed");
									}
									offset += read;
								}
								String content = new String(contentByte,
										"UTF-8");
								// Parsing and lookup run on this reader thread; only the listener
								// callback moves to the handler's thread.
								mSocketMsgFilter.filterMsg(content);
							}
						}
					} catch (Exception e) {

						socketExceptionHanlder(e, "recieve data error:"
								+ e.toString());
						Trace.d("recieve data error:"
								+ e.toString()
								+ " contentLog:"
								+ contentLog
								+ " isrunning:"
								+ isSocketRunning);
						// Rethrown so the outer catch logs and reports it as well.
						throw e;
					}

				} catch (Exception e) {
					socketExceptionHanlder(e, "Exception connect error:"
							+ e.toString());
					Trace.d("Exception connect error:" + e.toString());
				}
				try {
					synchronized (lockobj) {
						// Waits up to mHeartDelay before the next attempt, and conn() can wake it
						// early. An interrupt here, as from shutdown(), restores the flag and ends
						// the thread.
						lockobj.wait(mHeartDelay);
					}

				} catch (InterruptedException e1) {
					Thread.currentThread().interrupt();
					break;
				} catch (Exception e2) {
					e2.printStackTrace();
				}

			}
		}
	}

	/**
	 * Every reported error broadcasts the shutdown intent; receivers get no detail beyond what is
	 * logged.
	 */
	private void socketExceptionHanlder(Exception e, String type) {
		Trace.e("socketExceptionHanlder:" + type
				+ ": " + e.getMessage());
		mContext.sendBroadcast(new Intent("com.welvivel.ksong.socket.shutdown"));
	}

	/**
	 * Synchronized, so heartbeat and caller writes never mix bytes of two frames. Returns 1 once
	 * written, and -1 for null or blank text, no socket, a body of 65536 bytes or more, or a write
	 * error. Example: a 300-byte body gets the prefix 0x01 0x2C.
	 */
	public synchronized int send(String dataString) {
		int success = -1;
		if (dataString == null || dataString.trim().length() <= 0 || socket == null) {
			return success;
		}

		byte[] data = null;
		try {
			data = dataString.getBytes("UTF-8");
			int dataLen = data.length;
			if (dataLen < MAX_PACKET_BODY_LENGTH) {
				byte[] len = { (byte) (dataLen >> 8), (byte) (dataLen & 0xFF) };
				final byte[] sendData = new byte[dataLen + len.length];
				sendData[0] = len[0];
				sendData[1] = len[1];

				for (int i = 0; i < data.length; i++) {
					sendData[i + 2] = data[i];
				}
				try {
					OutputStream outStream = socket.getOutputStream();
					outStream.write(sendData, 0, data.length + len.length);
					outStream.flush();
					success = 1;
				} catch (IOException e) {
					Trace.d("send data error:" + e.getMessage() + " "
							+ data.toString());
					socketExceptionHanlder(e, "send data error");
				}
			}
		} catch (UnsupportedEncodingException e) {
			socketExceptionHanlder(e, "UnsupportedEncodingException encoding error");
		}
		return success;
	}

	/**
	 * Writes raw bytes with no length prefix; it is used only for the preamble before the login.
	 */
	public synchronized int sendConnect(String message) {
		int success = -1;
		try {
			OutputStream outStream = socket.getOutputStream();
			outStream.write(message.getBytes(), 0, message.length());
			outStream.flush();
			success = 1;
		} catch (IOException e) {
			socketExceptionHanlder(e, "sendConnect data error");
			Trace.d("sendConnect data error");
		}
		return success;
	}

	/**
	 * 
	 * @return socket连接状态
	 */
	public synchronized boolean isRunning() {
		return isSocketRunning;
	}

}
