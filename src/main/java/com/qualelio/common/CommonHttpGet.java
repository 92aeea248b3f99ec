/*
 * Blocking GET helper that appends params after "?" and returns the body as UTF-8 text, or a
 * marker string on failure.
 */
package com.qualelio.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/*****************************
* 功能:
* 发送http get请求
******************************/
public class CommonHttpGet {

	/**
	 * @return 返回内容；超时返回"timeout"，其它失败返回"exp"
	 */
	public String sendGet(String url, String params){
		HttpURLConnection conn = null;
		try {
			// params is appended as given, so it must already be URL-encoded. An empty params
			// leaves a trailing "?".
			conn = (HttpURLConnection) new URL(url + "?" + params).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// Reads in 1 KB chunks until the end of the stream.
			for(int n; (n = in.read(buf)) != -1;){
				out.write(buf, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} catch (SocketTimeoutException e) {
			return "timeout";
		} catch (Exception e) {
			return "exp";
		} finally {
			// Releases the connection on every path.
			if(conn != null){
				conn.disconnect();
			}
		}
	}
}
