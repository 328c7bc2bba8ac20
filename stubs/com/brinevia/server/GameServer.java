package com.brinevia.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game's server, which can't be had here: a small HTTP server that answers the
 * SDK's form POSTs from what it is sent. /passport/<channel> gives back the user's id with a new
 * token valid for a day; /recharge refuses a token it did not issue and otherwise makes an order;
 * /statistics keeps the event. A refusal is code 1 with a message.
 */
public class GameServer {
	public static final long TOKEN_LIFE_MS = 24L * 3600 * 1000;
	public final List<Map<String, String>> orders = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	private final HttpServer server;
	private int orderCount = 0;

	private GameServer(String url) throws IOException {
		URI uri = URI.create(url);
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext("/passport/", new Route() {
			@Override
			Map<String, Object> answer(Map<String, String> form) {
				if (isEmpty(form.get("id")) || isEmpty(form.get("t"))) {
					return refuse("缺少登录参数");
				}
				String token = UUID.randomUUID().toString();
				tokens.put(token, form.get("id"));
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("token", token);
				data.put("userId", form.get("id"));
				data.put("expiry", String.valueOf(new Date().getTime() + TOKEN_LIFE_MS));
				return ok(data);
			}
		});
		server.createContext("/recharge", new Route() {
			@Override
			Map<String, Object> answer(Map<String, String> form) {
				String userId = tokens.get(String.valueOf(form.get("token")));
				if (userId == null || !userId.equals(form.get("user_id"))) {
					return refuse("登录已失效，请重新登录");
				}
				Map<String, Object> data = new HashMap<String, Object>();
				synchronized (GameServer.this) {
					data.put("order_sn", "DR" + new Date().getTime() + "_" + (++orderCount));
				}
				data.put("e3", form.get("extra"));
				form.put("order_sn", (String) data.get("order_sn"));
				orders.add(form);
				return ok(data);
			}
		});
		server.createContext("/statistics", new Route() {
			@Override
			Map<String, Object> answer(Map<String, String> form) {
				events.add(form);
				return ok(new HashMap<String, Object>());
			}
		});
	}

	/** Starts a server listening on the host and port of url, e.g. the settings' serverUrl. */
	public static GameServer start(String url) throws IOException {
		GameServer gameServer = new GameServer(url);
		gameServer.server.start();
		return gameServer;
	}

	public void stop() {
		server.stop(0);
	}

	/** Runs the server on the address in src/main/assets/init_params.properties, or on args[0]. */
	public static void main(String[] args) throws IOException {
		Properties settings = new Properties();
		InputStream in = new FileInputStream("src/main/assets/init_params.properties");
		settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		in.close();
		String url = args.length > 0 ? args[0] : settings.getProperty("serverUrl");
		start(url);
		System.out.println("game server stand-in on " + url);
	}

	private static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	private static Map<String, Object> ok(Map<String, Object> data) {
		Map<String, Object> res = new HashMap<String, Object>();
		res.put("code", 0);
		res.put("data", data);
		return res;
	}

	private static Map<String, Object> refuse(String message) {
		Map<String, Object> res = new HashMap<String, Object>();
		res.put("code", 1);
		res.put("message", message);
		return res;
	}

	/** Reads a form-encoded request and writes the answer as JSON. */
	private abstract static class Route implements HttpHandler {
		abstract Map<String, Object> answer(Map<String, String> form);

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> form = new HashMap<String, String>();
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			byte[] res = new Gson().toJson(answer(form)).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, res.length);
			OutputStream out = exchange.getResponseBody();
			out.write(res);
			out.close();
		}
	}
}
