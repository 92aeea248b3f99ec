/*
 * Static configuration the host app must fill in before login runs: game id, region, channel, and
 * each platform's app key, secret and redirect URL, read by LoginModule and HeadUrl.
 */
package com.qualelio.outInterface;

public class LoginParams {
	
	/**
	 * 游戏id
	 */
	public static int gameId;
	/**
	 * 游戏区
	 */
	public static int region;
	/**
	 * 登陆渠道
	 */
	public static int login_channel;
	
	/**
	 * 新浪authkey
	 */
	public static String sinaAppKey;
	
	/**
	 * 新浪appSecret
	 */
	public static String sinaAppSecret;
	
	/**
	 * 新浪授权成功回调url
	 */
	public static String sinaRedirectUrl;
	

	
	/**
	 * 腾讯authkey
	 */
	public static String tencentAppKey;
	
	/**
	 * 腾讯appSecret
	 */
	public static String tencentAppSecret;
	
	/**
	 * 腾讯授权成功回调url
	 */
	public static String tencentRedirectUrl;
	

	
	
	
	
	

}
