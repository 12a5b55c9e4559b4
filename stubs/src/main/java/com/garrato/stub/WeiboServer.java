package com.garrato.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the weibo service, which can't be had here: a plain HTTP server on the address of the
 * weibo_url setting. POST statuses/update with a form field "status" (1 to 140 characters, as weibo
 * allows) stores the post and answers 200 with its id; any other request answers 400.
 */
public final class WeiboServer {
	/** The texts posted so far, oldest first. */
	public final List<String> posts = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	/** Listens on the host and port of url (the weibo_url setting); call {@link #close} to stop. */
	public WeiboServer(String url) throws IOException {
		URI uri = URI.create(url);
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext(uri.getPath() + "statuses/update", this::update);
		server.start();
	}

	private void update(HttpExchange exchange) throws IOException {
		String status = null;
		if ("POST".equals(exchange.getRequestMethod())) {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Only the status field is read and no access token is checked, unlike the Weibo API,
			// whose statuses/update refuses a call that carries no OAuth access token.
			for (String field : form.split("&"))
				if (field.startsWith("status=")) status = URLDecoder.decode(field.substring(7), StandardCharsets.UTF_8);
		}
		String reply;
		int code;
		if (status == null || status.isEmpty() || status.length() > 140) {
			code = 400;
			reply = "{\"error\":\"status must be 1 to 140 characters\"}";
		} else {
			posts.add(status);
			code = 200;
			reply = "{\"id\":" + posts.size() + "}";
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public void close() {
		server.stop(0);
	}
}
