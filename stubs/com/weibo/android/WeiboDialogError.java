// Stand-in for the Weibo / Tencent Weibo open SDK (a sign-in and API client stand-in): a sign-in page failure.
package com.weibo.android;

public class WeiboDialogError extends Exception {
	public WeiboDialogError(String message) {
		super(message);
	}
}
