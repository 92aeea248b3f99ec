/*
 * Builds the account server's bind URL and the form body that links this device's udid to another
 * account.
 */
package com.qualelio.data;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/*****************************
* 功能:
* 帐号服务器绑定接口的地址和参数（把本设备绑定到一个第三方帐号）
******************************/
public class BindParams {

	public static String bindUrl = System.getProperty("qualelio.account.url", "http://127.0.0.1:8765") + "/account/bind";

	/**
	 * 绑定请求参数
	 * @param otherId 平台名加平台uid
	 * @param udid 本设备的udid
	 */
	public static String getBindParams(String otherId, String udid) throws UnsupportedEncodingException {
		// Both values are encoded, so an id like "x&y" is sent as x%26y and cannot split the body.
		return "other_id=" + URLEncoder.encode(otherId, "UTF-8") + "&udid=" + URLEncoder.encode(udid, "UTF-8");
	}
}
