package com.welvivel.ksong.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's chat server, which can't be had: a small server on loopback speaking the
 * app's socket protocol. It reads the plain preamble up to a blank line, then frames of a 2-byte
 * big-endian length and UTF-8 JSON. The first frame is the login; its "gid" names the room. It
 * answers "head" with "head", announces logins and quits to the room, relays every other frame to
 * the room (sender included) and a "priv" frame only to its "recv" and the sender.
 */
public class ChatStandIn {
	private final int wantPort;
	private final Map<String, List<Client>> rooms = new HashMap<String, List<Client>>();
	private ServerSocket server;

	/** port 0 = any free port. */
	public ChatStandIn(int port) {
		wantPort = port;
	}

	public synchronized void start() throws IOException {
		server = new ServerSocket(wantPort, 50, InetAddress.getByName("127.0.0.1"));
		final ServerSocket ss = server;
		daemon(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						daemon(new Client(ss.accept()));
					}
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
	}

	public synchronized void stop() {
		try {
			if (server != null) {
				server.close();
			}
		} catch (IOException e) {
			// already closed
		}
		for (Client c : all()) {
			c.close();
		}
	}

	public int port() {
		return server.getLocalPort();
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "chat-standin");
		t.setDaemon(true);
		t.start();
	}

	private List<Client> all() {
		List<Client> l = new ArrayList<Client>();
		synchronized (rooms) {
			for (List<Client> room : rooms.values()) {
				l.addAll(room);
			}
		}
		return l;
	}

	private List<Client> room(String gid) {
		synchronized (rooms) {
			List<Client> room = rooms.get(gid);
			return room == null ? new ArrayList<Client>() : new ArrayList<Client>(room);
		}
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private class Client implements Runnable {
		private final Socket socket;
		private JsonObject login;
		private String uid, gid;

		Client(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				for (int last = 0; last != 0x0d0a0d0a;) {
					last = (last << 8) | in.readUnsignedByte();
				}
				while (true) {
					byte[] body = new byte[in.readUnsignedShort()];
					in.readFully(body);
					String frame = new String(body, "UTF-8");
					System.out.println("[chat] " + uid + "@" + gid + " > " + (frame.length() > 200 ? frame.substring(0, 200) + "..." : frame));
					JsonObject o;
					try {
						o = JsonParser.parseString(frame).getAsJsonObject();
					} catch (RuntimeException e) {
						continue;
					}
					String type = str(o, "type");
					if (login == null) {
						login(o);
					} else if ("head".equals(type)) {
						send("{\"type\":\"head\"}");
					} else {
						String recv = str(o, "recv");
						for (Client c : room(gid)) {
							if (!"priv".equals(type) || c == this || (recv != null && recv.equals(c.uid))) {
								c.send(frame);
							}
						}
					}
				}
			} catch (IOException e) {
				// dropped
			} finally {
				close();
				if (login != null) {
					synchronized (rooms) {
						List<Client> room = rooms.get(gid);
						room.remove(this);
						if (room.isEmpty()) {
							rooms.remove(gid);
						}
					}
					JsonObject quit = new JsonObject();
					quit.addProperty("type", "quit");
					quit.addProperty("uid", uid);
					quit.addProperty("gid", gid);
					for (Client c : room(gid)) {
						c.send(quit.toString());
					}
				}
			}
		}

		private void login(JsonObject o) {
			o.addProperty("type", "login");
			uid = str(o, "uid");
			gid = String.valueOf(str(o, "gid"));
			List<Client> before;
			synchronized (rooms) {
				List<Client> room = rooms.get(gid);
				if (room == null) {
					rooms.put(gid, room = new ArrayList<Client>());
				}
				before = new ArrayList<Client>(room);
				room.add(this);
				login = o;
			}
			for (Client c : before) {
				send(c.login.toString());
			}
			String me = o.toString();
			send(me);
			for (Client c : before) {
				c.send(me);
			}
		}

		/** Header and body in one write. */
		synchronized void send(String json) {
			try {
				byte[] body = json.getBytes("UTF-8");
				byte[] data = new byte[body.length + 2];
				data[0] = (byte) (body.length >> 8);
				data[1] = (byte) body.length;
				System.arraycopy(body, 0, data, 2, body.length);
				OutputStream out = socket.getOutputStream();
				out.write(data);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
