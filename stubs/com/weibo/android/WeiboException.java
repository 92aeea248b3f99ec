// Stand-in for the Weibo / Tencent Weibo open SDK (a sign-in and API client stand-in): an API failure.
package com.weibo.android;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
