package com.qualelio.outInterface;

/*****************************
* 功能:
* 登陆方式标记
******************************/
public class SilentLogin {

	/**
	 * "login"：显示登陆界面的登陆；静默登陆时被置为其它值，结果只通过RedirectListener返回
	 */
	public static String loginFlag = "login";
}
