package com.zalnovia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the two payment servers the SDK talks to, on 127.0.0.1:8765: the secure
 * checkout's server (SecureServer, at the address of the string ll_stand_server_url) and the
 * phone-card server (CardServer, reached through the JVM's HTTP proxy setting, which makes the
 * card request arrive here with its full URL). Tests and the example start it in-process.
 */
public final class StubServer {
	public static final int PORT = 8765;
	public static final String SECURE_PATH = "/secure_server/";
	public static final String CARD_PATH = "/interface/version3/serverconnszx/entry-noxml.aspx";

	private static StubServer running;

	public volatile SecureServer secure = new SecureServer();
	public volatile CardServer card = new CardServer();

	/**
	 * Starts the server once per JVM; every call hands it back with fresh state.
	 */
	public static synchronized StubServer start() throws IOException {
		if (running == null) {
			final StubServer stub = new StubServer();
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			http.createContext(SECURE_PATH, exchange -> {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				answer(exchange, 200, stub.secure.handle(body));
			});
			http.createContext(CARD_PATH, exchange -> {
				int code = stub.card.handle(exchange.getRequestURI().getRawQuery());
				exchange.getResponseHeaders().add("szfResponseCode", String.valueOf(code));
				answer(exchange, 200, "");
			});
			http.start();
			running = stub;
		}
		running.secure = new SecureServer();
		running.card = new CardServer();
		return running;
	}

	private static void answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
