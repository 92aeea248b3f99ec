// Stand-in for the Weibo open SDK (a sign-in and API client stand-in): Sina Weibo sign-in.
package com.weibo.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Sign-in stand-in: no sign-in page is shown; authorization completes on the main looper with a
 * new token, a lifetime of one day and a user id made from the app key.
 */
public class Weibo {
	private final String appKey;

	private Weibo(String appKey) {
		this.appKey = appKey;
	}

	public static Weibo getInstance(String appKey, String redirectUrl) {
		return new Weibo(appKey);
	}

	public void authorize(Context context, final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("access_token", new BigInteger(128, new SecureRandom()).toString(16));
		values.putString("expires_in", "86400");
		values.putString("uid", String.valueOf(1000000000L + (String.valueOf(appKey).hashCode() & 0x7fffffffL)));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
