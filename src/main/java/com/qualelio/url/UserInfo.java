/*
 * Starts an asynchronous profile request for the platform stored in ClassStore.accessToken and
 * delivers the reply or failure to the RequestListener given at construction.
 */
package com.qualelio.url;

import android.content.Context;

import com.qualelio.common.CommonUtil;
import com.qualelio.data.ClassStore;
import com.qualelio.outInterface.LoginParams;
import com.weibo.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;

public class UserInfo {

	private RequestListener requestListener;
	private Context context;
	public UserInfo(RequestListener requestListener, Context context){
		this.requestListener = requestListener;
		this.context = context;
	}
	public void getUserInfo(){
		WeiboParameters bundle = new WeiboParameters();
		// Only the plat values "sina" and "tencent" send a request. For any other value no request
		// is made and the listener is never called.
		if("sina".equals(ClassStore.accessToken.getPlat())){
			bundle.add("access_token", ClassStore.accessToken.getToken());
			bundle.add("uid", ClassStore.accessToken.getUid());
			AsyncWeiboRunner.request("https://api.weibo.com/2/users/show.json", bundle, "GET", requestListener);
		}else if("tencent".equals(ClassStore.accessToken.getPlat())){
			bundle.add("oauth_consumer_key", LoginParams.tencentAppKey);
			bundle.add("access_token", ClassStore.accessToken.getToken());
			bundle.add("openid", ClassStore.accessToken.getUid());
			// The device IP comes from CommonUtil, which is why this class holds a Context.
			bundle.add("clientip", new CommonUtil(context).fetchIP());
			bundle.add("oauth_version", "2.a");
			bundle.add("format", "json");
		    bundle.add("scop", "all");
		    AsyncWeiboRunner.request("https://open.t.qq.com/api/user/info", bundle, "GET", requestListener);
		}
	}
}
