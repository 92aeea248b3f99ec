/*
 * Exposes the current login to the host app: the platform and nickname come from LoginModule's
 * shared loginFile, and the avatar URL is requested asynchronously through HeadUrl.
 */
package com.qualelio.outInterface;

import android.content.Context;

import com.qualelio.url.HeadUrl;

public class LoginInfo {
	
	/**
	 * 获取当前登录用户的登录平台
	 * @return String （local：本地帐号   sina：新浪微博  tencent:腾讯微博）   
	 */
	public static String getPlat(){
		// Stays "" if loginFile is still null (no LoginModule built yet) or the read throws; the
		// exception is only printed.
		String plat = "";
		try {
			plat = LoginModule.loginFile.getNowUserPlat();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return plat;
	}
	
	/**
	 * 获取当前登录用户的昵称
	 * @return String
	 */
	public static String getNick(){
		String nick = "";
		try {
			nick = LoginModule.loginFile.getNowUserNick();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return nick;
	}
	
	
	/**
	 * 获取当前登录用户的头像url(非游客帐号)
	 * @param context
	 * @param redirectListener HeadUrlRedirectListener
	 */
	public static void getHeadUrl(Context context, HeadUrlRedirectListener redirectListener){
		// Nothing is returned here; the URL or an error code reaches redirectListener later.
		HeadUrl headUrl = new HeadUrl(context, redirectListener);
		headUrl.getHeadUrl();
	}
}
