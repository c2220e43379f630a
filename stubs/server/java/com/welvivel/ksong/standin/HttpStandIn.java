package com.welvivel.ksong.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's HTTP API, which can't be had: a small server on loopback that answers each
 * request path with the JSON file of that path from its data folders (first match wins) and logs
 * each request. "/a/b" is answered by "a/b.json", "/" by "index.json", a numeric single segment
 * (room info) by "12345.json" or else "room.json"; anything else gets 404. "${chat.host}" and
 * "${chat.port}" in a served body become the chat stand-in's address.
 */
public class HttpStandIn {
	/** One request as it came in: query and form values URL-decoded. */
	public static class Request {
		public final String method, path;
		public final Map<String, String> query, form;

		Request(String method, String path, Map<String, String> query, Map<String, String> form) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.form = form;
		}

		@Override
		public String toString() {
			return method + " " + path + " " + query + (form.isEmpty() ? "" : " form " + form);
		}
	}

	private final int wantPort;
	private final List<File> dirs;
	private final List<Request> requests = new ArrayList<Request>();
	private final Map<String, String> replies = new ConcurrentHashMap<String, String>();
	private volatile String chatHost = "127.0.0.1";
	private volatile int chatPort;
	private HttpServer server;

	/** port 0 = any free port; dirs are searched in order. */
	public HttpStandIn(int port, File... dirs) {
		wantPort = port;
		this.dirs = Arrays.asList(dirs);
	}

	public void setChatHost(String host) {
		chatHost = host;
	}

	public void setChatPort(int port) {
		chatPort = port;
	}

	public synchronized void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", wantPort), 0);
		server.createContext("/", ex -> {
			try {
				handle(ex);
			} finally {
				ex.close();
			}
		});
		server.start();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public List<Request> requests() {
		synchronized (requests) {
			return new ArrayList<Request>(requests);
		}
	}

	public void clearRequests() {
		synchronized (requests) {
			requests.clear();
		}
	}

	/** Answers path (e.g. "/index/sync") with body, before any file. */
	public void reply(String path, String body) {
		replies.put(path, body);
	}

	public void clearReplies() {
		replies.clear();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> form = new LinkedHashMap<String, String>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if ("POST".equals(ex.getRequestMethod()) && (type == null || !type.contains("multipart"))) {
			form = parse(new String(readAll(ex.getRequestBody()), "UTF-8"));
		}
		Request r = new Request(ex.getRequestMethod(), path, parse(ex.getRequestURI().getRawQuery()), form);
		synchronized (requests) {
			requests.add(r);
		}
		String body = replies.get(path);
		if (body == null) {
			body = load(path);
		}
		int code = body == null ? 404 : 200;
		System.out.println("[http] " + r + " -> " + code);
		if (body == null) {
			body = "{\"stat\":404,\"msg\":\"not found\"}";
		}
		byte[] out = body.replace("${chat.host}", chatHost)
				.replace("${chat.port}", String.valueOf(chatPort)).getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
	}

	private String load(String path) throws IOException {
		String name = path.replaceAll("^/+|/+$", "");
		for (File dir : dirs) {
			File f = new File(dir, (name.isEmpty() ? "index" : name) + ".json");
			if (!f.isFile() && name.matches("\\d+")) {
				f = new File(dir, "room.json");
			}
			if (f.isFile()) {
				return new String(Files.readAllBytes(f.toPath()), "UTF-8");
			}
		}
		return null;
	}

	private static Map<String, String> parse(String s) throws UnsupportedEncodingException {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (s != null && !s.isEmpty()) {
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				String k = i < 0 ? kv : kv.substring(0, i);
				m.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
		return m;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	/** For hand use: [httpPort (8089)] [chatPort (any)], data from stubs/server/data. */
	public static void main(String[] args) throws IOException {
		ChatStandIn chat = new ChatStandIn(args.length > 1 ? Integer.parseInt(args[1]) : 0);
		chat.start();
		HttpStandIn http = new HttpStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
				new File("stubs/server/data"));
		http.setChatPort(chat.port());
		http.start();
		System.out.println("[http] " + http.baseUrl() + ", chat 127.0.0.1:" + chat.port());
	}
}
