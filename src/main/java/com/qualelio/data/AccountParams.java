/*
 * Builds the account server's login URL and the form body posted to it, joining the login id with
 * values from LoginParams and CommonUtil.udid_type.
 */
package com.qualelio.data;

import com.qualelio.common.CommonUtil;
import com.qualelio.outInterface.LoginParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/*****************************
* 功能:
* 帐号服务器登陆接口的地址和参数
* 服务器地址由设置 qualelio.account.url 给出
******************************/
public class AccountParams {

	/**
	 * Read once at class initialisation, so setting the property later does not change the URL.
	 */
	public static String loginUrl = System.getProperty("qualelio.account.url", "http://127.0.0.1:8765") + "/account/login";

	/**
	 * 登陆请求参数
	 * @param loginId 登陆id（本地帐号为udid，第三方帐号为平台名加平台uid）
	 */
	public static String getLoginParams(String loginId) throws UnsupportedEncodingException {
		// Only loginId is URL-encoded as UTF-8, so an id "a b" is sent as login_id=a+b. udid_type
		// is read at call time; if it was never set, 0 is sent.
		return "login_id=" + URLEncoder.encode(loginId, "UTF-8")
				+ "&game_id=" + LoginParams.gameId
				+ "&region=" + LoginParams.region
				+ "&login_channel=" + LoginParams.login_channel
				+ "&udid_type=" + CommonUtil.udid_type;
	}
}
