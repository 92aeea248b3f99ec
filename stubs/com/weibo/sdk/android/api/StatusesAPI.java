// Stand-in for the Weibo open SDK (a sign-in and API client stand-in): the statuses (posting) API.
package com.weibo.sdk.android.api;

import com.weibo.android.Oauth2AccessToken;
import com.weibo.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;

/** Posts a status, with or without a picture, as the holder of the given token. */
public class StatusesAPI {
	private final Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("access_token", token.getToken());
		params.add("status", content);
		params.add("lat", lat);
		params.add("long", lon);
		AsyncWeiboRunner.request("https://api.weibo.com/2/statuses/update.json", params, "POST", listener);
	}

	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("access_token", token.getToken());
		params.add("status", content);
		params.add("pic", file);
		params.add("lat", lat);
		params.add("long", lon);
		AsyncWeiboRunner.request("https://api.weibo.com/2/statuses/upload.json", params, "POST", listener);
	}
}
