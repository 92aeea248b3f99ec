// Stand-in for the Weibo / Tencent Weibo open SDK (a sign-in and API client stand-in): the sign-in callback.
package com.weibo.android;

import android.os.Bundle;

/** Receives the result of {@link Weibo#authorize} or {@link TencentWeibo#authorize}. */
public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
