/*
 * STAND-IN for the payment SDK's account and billing service, which can't be had here: a small
 * HTTP server on this machine, on the port of pay_api_url in assets/settings.properties. Sign-in,
 * registration and the user name check work against its own in-memory accounts. Every billing
 * answer is unpaid (pay and G coin: -7 balance not enough; phone card query: 224 still
 * processing; alipay query: 2 not yet paid; balance: 0) until a test calls setPaid(true). A test
 * can make the balance answer fail (code 500) with setBalanceDown(true).
 */
package com.vellazo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PayServiceStub implements HttpHandler {

	private static HttpServer server;
	// user name -> password, email, uid
	private static final Map<String, String[]> accounts = new HashMap<String, String[]>();
	private static volatile boolean paid;
	private static volatile boolean balanceDown;
	private static int orders;

	/**
	 * Starts the server once per process; every call forgets the accounts, sets it unpaid and
	 * brings the balance back.
	 */
	public static synchronized void start() throws IOException {
		accounts.clear();
		paid = false;
		balanceDown = false;
		if (null == server) {
			Properties settings = new Properties();
			InputStream in = new FileInputStream("assets/settings.properties");
			settings.load(in);
			in.close();
			URI url = URI.create(settings.getProperty("pay_api_url"));
			server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
			server.createContext("/", new PayServiceStub());
			server.start();
		}
	}

	public static void setPaid(boolean value) {
		paid = value;
	}

	public static void setBalanceDown(boolean value) {
		balanceDown = value;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		byte[] body = answer(exchange.getRequestURI().getPath(), params).getBytes(
				StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static synchronized String answer(String path, Map<String, String> p) {
		String name = p.get("username");
		String[] account = accounts.get(name);
		switch (path) {
		case "/login":
			return null == account || !account[0].equals(p.get("password")) ? code(212) : user(
					name, account);
		case "/check":
		case "/register":
			if (!name.matches("[\\w\\u4e00-\\u9fa5]+")) {
				return code(213);
			} else if (null != account) {
				return code(214);
			} else if ("/check".equals(path)) {
				return "{\"resultCode\":1,\"username\":\"" + name + "\"}";
			}
			account = new String[] { p.get("password"), p.get("email"),
					String.valueOf(accounts.size() + 1) };
			accounts.put(name, account);
			return user(name, account);
		case "/balance":
			return balanceDown ? code(500) : "{\"resultCode\":1,\"balance\":\"0\"}";
		case "/channels":
			return "{\"resultCode\":1,\"channels\":\"phonecard,alipay,g\"}";
		case "/phonecard/types":
			return "{\"resultCode\":1,\"cardTypes\":["
					+ "{\"name\":\"移动充值卡\",\"code\":\"mobile\",\"amounts\":\"10,20,30,50,100\","
					+ "\"cardNumberLength\":17,\"passwordLength\":18},"
					+ "{\"name\":\"联通一卡充\",\"code\":\"unicom\",\"amounts\":\"20,30,50,100\","
					+ "\"cardNumberLength\":15,\"passwordLength\":19}]}";
		case "/phonecard/charge":
			return "{\"resultCode\":1,\"orderNo\":\"C" + ++orders + "\"}";
		case "/phonecard/query":
			return code(paid ? 200 : 224);
		case "/alipay/order":
			orders++;
			return "{\"resultCode\":1,\"orderNo\":\"A" + orders + "\",\"alipayParam\":\"order=A"
					+ orders + "&amount=" + p.get("amount") + "\"}";
		case "/alipay/query":
			return code(paid ? 1 : 2);
		case "/gcoin/exchange":
			return code(paid ? 1 : -7);
		case "/pay":
			return paid ? "{\"resultCode\":1,\"orderNo\":\"P" + ++orders + "\"}" : code(-7);
		default:
			return code(404);
		}
	}

	private static String code(int resultCode) {
		return "{\"resultCode\":" + resultCode + "}";
	}

	private static String user(String name, String[] account) {
		return "{\"resultCode\":1,\"username\":\"" + name + "\",\"uid\":\"" + account[2]
				+ "\",\"email\":\"" + account[1] + "\"}";
	}
}
