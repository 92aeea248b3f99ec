/*
 * Keeps the udid and a nickname in a properties file on external storage, outside the app's
 * private data. Each add reads the whole file, sets one key and writes everything back, so the
 * other key is kept. Getters return an empty string when the file or the key is missing.
 */
package com.qualelio.data;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/*****************************
* 功能:
* 在sd卡上保存udid和绑定昵称，卸载重装后仍可找回
******************************/
public class SdCart {

	public static String getUdid(){
		return read().getProperty("udid", "");
	}

	public static void addUdid(String udid){
		Properties properties = read();
		properties.setProperty("udid", udid);
		write(properties);
	}

	public static String getNick(){
		return read().getProperty("nick", "");
	}

	public static void addNick(String nick){
		Properties properties = read();
		properties.setProperty("nick", nick);
		write(properties);
	}

	private static File file(){
		return new File(Environment.getExternalStorageDirectory(), ".qualelio/login.properties");
	}

	//文件不存在或读取失败时返回空的记录
	private static Properties read(){
		Properties properties = new Properties();
		try {
			// Any read failure, a missing file included, leaves the properties empty.
			FileInputStream in = new FileInputStream(file());
			properties.load(in);
			in.close();
		} catch (Exception e) {
			//还没有文件
		}
		return properties;
	}

	private static void write(Properties properties){
		try {
			File file = file();
			// Creates the .qualelio directory first so that the first write can succeed; write
			// errors are only printed.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			properties.store(out, null);
			out.close();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}
}
