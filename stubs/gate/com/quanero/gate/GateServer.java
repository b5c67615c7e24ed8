package com.quanero.gate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the maker's gate web service (the gate API of DESIGN.md): users in memory, a code "sent" by SMS kept in codes and printed. */
public class GateServer {
	public static final String HOST = "127.0.0.1:5060", RX_NUMBER = "15550100", CHARGE_TYPE = "P";

	// user id: STAT (N active, B pending)
	public final Map<String, String> users = new ConcurrentHashMap<>();
	// user id: the code last sent
	public final Map<String, String> codes = new ConcurrentHashMap<>();
	private final HttpServer server;
	private final Random random = new Random();

	public GateServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		byte[] body;
		try {
			body = answer(query.get("cmd"), query.getOrDefault("user", ""), query.get("code")).toString().getBytes("UTF-8");
		} catch (JSONException e) {
			throw new IOException(e);
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JSONObject answer(String cmd, String user, String code) throws JSONException {
		String stat = users.get(user);
		JSONObject data = new JSONObject();
		int err = 60;
		if ("check".equals(cmd) && stat != null) {
			err = 0;
			data.put("STAT", stat).put("HOST", HOST).put("CALL_HOST", "127.0.0.1:" + port())
					.put("RX_NUMBER", RX_NUMBER).put("CHARGE_TYPE", CHARGE_TYPE);
		} else if ("verify".equals(cmd) && code == null) {
			err = 0;
			codes.put(user, String.format("%04d", random.nextInt(10000)));
			users.put(user, "B");
			System.out.println("gate: SMS to " + user + ": code " + codes.get(user));
			data.put("RX_NUMBER", RX_NUMBER);
		} else if ("verify".equals(cmd)) {
			err = code.equals(codes.get(user)) ? 0 : 1;
			if (err == 0) users.put(user, "N");
		} else if ("login".equals(cmd) && "N".equals(stat)) {
			err = 0;
		}
		return new JSONObject().put("ErrCode", err).put("Data", data)
				.put("ErrMessage", err == 0 ? "OK" : err == 1 ? "Wrong code" : "Unknown user");
	}
}
