package com.garrato.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the open-card service, which can't be had here: a plain HTTP server on this
 * machine (open_card_url in assets/settings.properties). A form POST of card_no, card_pwd and
 * user_id opens a card once; the answer is the XML the shop reads:
 * {@code <Result value="..."><message out_ret="..." out_reason="..."/></Result>}.
 * This is billing: it knows no card, so it refuses every one, until a test's own call to
 * {@link #issue} makes a card valid.
 */
public final class OpenCardServer {
	private final HttpServer server;
	private final Map<String, String> passwords = new ConcurrentHashMap<>();
	private final Map<String, String> openedBy = new ConcurrentHashMap<>();

	/** Listens on the host and port of url; call {@link #close} to stop. */
	public OpenCardServer(String url) throws IOException {
		URI uri = URI.create(url);
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Makes a card with this number and password valid, once. */
	public void issue(String number, String password) {
		passwords.put(number, password);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String number = form.getOrDefault("card_no", ""), password = form.get("card_pwd");
		int ret;
		String reason;
		synchronized (openedBy) {
			if (!"POST".equals(exchange.getRequestMethod()) || password == null || !password.equals(passwords.get(number))) {
				ret = 1;
				reason = "卡号或密码错误";
			} else if (openedBy.containsKey(number)) {
				ret = 2;
				reason = "此卡已开通";
			} else {
				openedBy.put(number, form.getOrDefault("user_id", ""));
				ret = 0;
				reason = "开卡成功";
			}
		}
		byte[] xml = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><Result value=\"" + (ret == 0) + "\"><message out_ret=\"" + ret
				+ "\" out_reason=\"" + reason + "\"/></Result>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, xml.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(xml);
		}
	}

	public void close() {
		server.stop(0);
	}
}
