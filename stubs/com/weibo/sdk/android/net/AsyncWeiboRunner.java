// Stand-in for the Weibo open SDK (a sign-in and API client stand-in): the asynchronous API request runner.
package com.weibo.sdk.android.net;

import com.weibo.android.WeiboException;
import com.weibo.android.WeiboParameters;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Sends a request over HTTP on a new worker thread. The Weibo and Tencent API hosts are replaced by
 * the address in the setting {@code weibo.api.url} (the path is kept).
 */
public class AsyncWeiboRunner {

	private static final String[] HOSTS = { "https://api.weibo.com", "https://open.t.qq.com" };

	public static void request(final String url, final WeiboParameters params, final String httpMethod,
			final RequestListener listener) {
		new Thread() {
			public void run() {
				String body;
				int status;
				try {
					HttpURLConnection conn = open(url, params, httpMethod);
					status = conn.getResponseCode();
					body = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
					conn.disconnect();
				} catch (IOException e) {
					listener.onIOException(e);
					return;
				}
				if (status == 200) {
					listener.onComplete(body);
				} else {
					listener.onError(new WeiboException(body));
				}
			}
		}.start();
	}

	private static HttpURLConnection open(String url, WeiboParameters params, String httpMethod) throws IOException {
		String target = url;
		for (String host : HOSTS) {
			if (target.startsWith(host)) {
				// Without the setting, requests go to a port on this machine. The real runner
				// sends them to the Weibo or Tencent host itself.
				target = System.getProperty("weibo.api.url", "http://127.0.0.1:8765") + target.substring(host.length());
			}
		}
		Map<String, String> values = params.values();
		if (!"POST".equals(httpMethod)) {
			String query = encode(values);
			if (query.length() > 0) {
				target += (target.indexOf('?') < 0 ? "?" : "&") + query;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod(httpMethod);
			return conn;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		byte[] body;
		if (values.containsKey("pic")) {
			String boundary = "----weibo" + Long.toHexString(System.nanoTime());
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			body = multipart(values, boundary);
		} else {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			body = encode(values).getBytes(StandardCharsets.UTF_8);
		}
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
		return conn;
	}

	private static String encode(Map<String, String> values) {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, String> e : values.entrySet()) {
			if (b.length() > 0) {
				b.append('&');
			}
			b.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), StandardCharsets.UTF_8));
		}
		return b.toString();
	}

	/** The fields as text parts, except "pic", whose value is a file path sent as a file part. */
	private static byte[] multipart(Map<String, String> values, String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : values.entrySet()) {
			out.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
			if ("pic".equals(e.getKey())) {
				File file = new File(e.getValue());
				out.write(("Content-Disposition: form-data; name=\"pic\"; filename=\"" + file.getName() + "\"\r\n"
						+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				out.write(Files.readAllBytes(file.toPath()));
			} else {
				out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
						+ (e.getValue() == null ? "" : e.getValue())).getBytes(StandardCharsets.UTF_8));
			}
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return out.toByteArray();
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
