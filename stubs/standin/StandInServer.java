package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the outside servers the app talks to (the account server, the Weibo and Tencent
 * open APIs, the payment plugin's server). It is not the real service: a small HTTP server on this
 * machine's loopback address whose services answer from what each request carries.
 * Run it with {@code main} (port from the system property {@code standin.port}, default 8765);
 * tests call {@link #startLocal()}.
 */
public class StandInServer {

	private static HttpServer running;

	public static void main(String[] args) throws IOException {
		startLocal();
		System.out.println("stand-in server on 127.0.0.1:" + port());
	}

	static int port() {
		return Integer.parseInt(System.getProperty("standin.port", "8765"));
	}

	/** Starts the server once in this JVM on 127.0.0.1 and the port of {@code standin.port}. */
	public static synchronized void startLocal() throws IOException {
		if (running != null) {
			return;
		}
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
		} catch (BindException e) {
			return; // already served by this JVM (another class loader) or a started stand-in
		}
		AccountService.register(server);
		WeiboService.register(server);
		PaymentService.register(server);
		server.start();
		running = server;
	}

	/** The query string and, for a form POST, the body's fields; of a multipart body, its text fields and each file part's length. */
	static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> out = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		parseForm(query, out);
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			body.write(buf, 0, n);
		}
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String text = new String(body.toByteArray(), StandardCharsets.ISO_8859_1);
		if (type != null && type.startsWith("multipart/form-data")) {
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
			for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
				int nameAt = part.indexOf("name=\"");
				int bodyAt = part.indexOf("\r\n\r\n");
				if (nameAt < 0 || bodyAt < 0) {
					continue;
				}
				String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
				String value = part.substring(bodyAt + 4);
				if (value.endsWith("\r\n")) {
					value = value.substring(0, value.length() - 2);
				}
				// A file part keeps only its length (ISO-8859-1 chars, one per byte), so handlers
				// learn that a picture came but never see it; the real services take the image
				// itself.
				out.put(name, part.contains("filename=\"") ? String.valueOf(value.length())
						: new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		} else {
			parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8), out);
		}
		return out;
	}

	private static void parseForm(String form, Map<String, String> out) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static void json(HttpExchange exchange, String json) throws IOException {
		reply(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	/** A JSON string literal. */
	static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : (s == null ? "" : s).toCharArray()) {
			if (c < 0x20) {
				b.append(String.format("\\u%04x", (int) c));
				continue;
			}
			if (c == '"' || c == '\\') {
				b.append('\\');
			}
			b.append(c);
		}
		return b.append('"').toString();
	}
}
