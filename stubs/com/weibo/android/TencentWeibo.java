// Stand-in for the Tencent Weibo open SDK (a sign-in and API client stand-in): Tencent Weibo sign-in.
package com.weibo.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Sign-in stand-in: no sign-in page is shown; authorization completes on the main looper with new
 * tokens, a lifetime of one day, an openid made from the app key and a nick made from the openid.
 */
public class TencentWeibo {
	private final String appKey;

	private TencentWeibo(String appKey) {
		this.appKey = appKey;
	}

	public static TencentWeibo getInstance(String appKey, String redirectUrl) {
		return new TencentWeibo(appKey);
	}

	public void authorize(Context context, final WeiboAuthListener listener) {
		String openid;
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(appKey).getBytes(StandardCharsets.UTF_8));
			openid = String.format("%032X", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		SecureRandom random = new SecureRandom();
		final Bundle values = new Bundle();
		values.putString("access_token", new BigInteger(128, random).toString(16));
		values.putString("refresh_token", new BigInteger(128, random).toString(16));
		values.putString("expires_in", "86400");
		values.putString("openid", openid);
		values.putString("nick", "qq_" + openid.substring(0, 8).toLowerCase());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
