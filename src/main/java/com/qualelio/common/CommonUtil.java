/*
 * Supplies device details for login requests: the first non-loopback IPv4 address, a device id
 * taken from several sources, and the app's package name. The last two read the shared
 * LoginModule.context, which must be set before they are called.
 */
package com.qualelio.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.qualelio.data.LoginFile;
import com.qualelio.data.SdCart;
import com.qualelio.outInterface.LoginModule;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/*****************************
* 功能:
* 设备相关的通用方法
******************************/
public class CommonUtil {

	/**
	 * 登陆请求的udid类型（3：本地帐号  2：第三方帐号）
	 */
	public static int udid_type;

	/**
	 * 设备型号，本地帐号的显示名
	 */
	public static String model = Build.MODEL;

	public CommonUtil(Context context){
	}

	/**
	 * 本机的IPv4地址，没有时返回""
	 */
	public String fetchIP(){
		try {
			for(NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())){
				for(InetAddress address : Collections.list(networkInterface.getInetAddresses())){
					// Keeps the first address in enumeration order that is not loopback and has
					// four bytes, which makes it IPv4. Any exception is printed and falls through
					// to the empty result.
					if(!address.isLoopbackAddress() && address.getAddress().length == 4){
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return "";
	}

	/**
	 * 本设备的udid：先取登陆文件中的，再取sd卡上的，都没有时由设备生成
	 */
	public static String getUdid(){
		// An empty string means a source has no id, so the next one is tried. This method saves
		// nothing, so while all three sources are empty the UUID fallback gives a new id on each
		// call.
		String udid = new LoginFile(LoginModule.context).getUdid();
		if("".equals(udid)){
			udid = SdCart.getUdid();
		}
		if("".equals(udid)){
			udid = Settings.Secure.getString(LoginModule.context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if(udid == null || "".equals(udid)){
				udid = UUID.randomUUID().toString();
			}
		}
		return udid;
	}

	/**
	 * 应用的包名，用于按名字查找资源
	 */
	public static String getPackageName(){
		return LoginModule.context.getPackageName();
	}
}
