package com.zalnovia.stub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the two payment servers the SDK talks to, on 127.0.0.1:8765: the secure
 * checkout's server (SecureServer, at the address of the string ll_stand_server_url) and the
 * phone-card server (CardServer, reached through the JVM's HTTP proxy setting, which makes the
 * card request arrive here with its full URL). Tests and the example start it in-process.
 *
 * A plain socket server, one request per connection.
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
			final ServerSocket server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
			Thread acceptor = new Thread(() -> {
				while (true) {
					try {
						Socket socket = server.accept();
						new Thread(() -> stub.serve(socket)).start();
					} catch (IOException e) {
						return;
					}
				}
			});
			acceptor.setDaemon(true);
			acceptor.start();
			running = stub;
		}
		running.secure = new SecureServer();
		running.card = new CardServer();
		return running;
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			String[] requestLine = readLine(in).split(" ");
			int length = 0;
			for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
				if (header.toLowerCase().startsWith("content-length:")) {
					length = Integer.parseInt(header.substring(15).trim());
				}
			}
			String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
			// A proxy request names the whole URL; the path starts after the host.
			String target = requestLine.length > 1 ? requestLine[1] : "/";
			int scheme = target.indexOf("://");
			if (scheme >= 0) {
				int slash = target.indexOf('/', scheme + 3);
				target = slash < 0 ? "/" : target.substring(slash);
			}
			int mark = target.indexOf('?');
			String path = mark < 0 ? target : target.substring(0, mark);
			if (CARD_PATH.equals(path)) {
				int code = card.handle(mark < 0 ? "" : target.substring(mark + 1));
				reply(s.getOutputStream(), "200 OK", "szfResponseCode: " + code + "\r\n", "");
			} else if (path.startsWith(SECURE_PATH)) {
				reply(s.getOutputStream(), "200 OK", "", secure.handle(body));
			} else {
				reply(s.getOutputStream(), "404 Not Found", "", "");
			}
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString(StandardCharsets.UTF_8);
	}

	private static void reply(OutputStream out, String status, String headers, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json;charset=UTF-8\r\n" + headers
				+ "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(bytes);
		out.flush();
	}
}
