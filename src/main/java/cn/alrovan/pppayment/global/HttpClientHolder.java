/*
 * Holds one process-wide HTTP client shared by the version check and all gateway requests. Its
 * timeouts are set once when the class initializes.
 */
package cn.alrovan.pppayment.global;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class HttpClientHolder
{
	// 插件与支付服务器通讯共用的客户端
	public static final HttpClient httpClient = new DefaultHttpClient();

	static
	{
		// Values are in milliseconds: 10 s to connect, 30 s waiting for data.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000); // 连接超时
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 30000); // 读取超时
	}
}
