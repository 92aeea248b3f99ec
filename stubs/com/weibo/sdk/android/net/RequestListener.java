// Stand-in for the Weibo open SDK (a sign-in and API client stand-in): the API request callback.
package com.weibo.sdk.android.net;

import com.weibo.android.WeiboException;

import java.io.IOException;

/** Receives the outcome of {@link AsyncWeiboRunner#request}, on the request's worker thread. */
public interface RequestListener {
	void onComplete(String response);

	void onIOException(IOException e);

	void onError(WeiboException e);
}
