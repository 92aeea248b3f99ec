/*
 * Fetches the current user's avatar URL from the platform recorded in ClassStore.accessToken and
 * reports it to a HeadUrlRedirectListener. getHeadUrl builds a GET with the saved token and uid
 * and sends it through AsyncWeiboRunner with this object as callback. onComplete, onIOException
 * and onError each move to the UI thread before calling the listener. Every callback casts context
 * to Activity, so it must be one.
 */
package com.qualelio.url;

import android.app.Activity;
import android.content.Context;

import com.qualelio.common.CommonUtil;
import com.qualelio.data.ClassStore;
import com.qualelio.outInterface.HeadUrlRedirectListener;
import com.qualelio.outInterface.LoginParams;
import com.weibo.android.WeiboException;
import com.weibo.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*****************************
* 功能:
* 获取第三方平台用户头像地址
******************************/
public class HeadUrl implements RequestListener{
	
	private Context context;
	
	private HeadUrlRedirectListener redirectListener;

	public HeadUrl(Context context, HeadUrlRedirectListener redirectListener){
		this.context = context;
		this.redirectListener = redirectListener;
	}
	
	/**
	 * 获取用户头像
	 */
	public void getHeadUrl(){
		WeiboParameters params = new WeiboParameters();
		String url = "";
		// Only "sina" and "tencent" send a request; for any other plat, such as "local", nothing
		// is sent and the listener is never called.
		if("sina".equals(ClassStore.accessToken.getPlat())){
			url = "https://api.weibo.com/2/users/show.json";
			params.add("access_token", ClassStore.accessToken.getToken());
			params.add("uid", ClassStore.accessToken.getUid());
			//异步发送微博get请求
			AsyncWeiboRunner.request(url, params, "GET", this);
		}else if("tencent".equals(ClassStore.accessToken.getPlat())){
			url = "https://open.t.qq.com/api/user/info";
			params.add("oauth_consumer_key", LoginParams.tencentAppKey);
			params.add("access_token", ClassStore.accessToken.getToken());
			params.add("openid", ClassStore.accessToken.getUid());
			params.add("clientip", new CommonUtil(context).fetchIP());
			params.add("oauth_version", "2.a");
			params.add("format", "json");
			params.add("scop", "all");
			//异步发送腾讯微博get请求
			AsyncWeiboRunner.request(url, params, "GET", this);
		}
	}
	
	@Override
	public void onComplete(String response) {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				// A reply of exactly "exp" is reported as onErro(1) without parsing.
				if("exp".equals(response)){
					redirectListener.onErro(1);
				}else {
					String headUrl = "";
					// Null or text with no "{" skips parsing and leaves headUrl empty, which ends
					// in onErro(1).
					if(response != null && response.indexOf("{")>=0){
						//对返回来的json Sring进行解析
						JSONObject json;
						try {
							json = new JSONObject(response);
							// The plat is read again at reply time to choose which JSON field
							// holds the avatar.
							if("sina".equals(ClassStore.accessToken.getPlat())){
								// optString returns "" for a missing key, so valid JSON without
								// the field also ends in onErro(1).
								headUrl = json.optString("avatar_large");
							}else if("tencent".equals(ClassStore.accessToken.getPlat())){
								headUrl = json.optString("head");
								
							}else{
								//既不是sina也不是腾讯
							}

						} catch (JSONException e) {
							// A parse failure is only printed; headUrl stays empty and the
							// listener gets onErro(1).
							e.printStackTrace();
						}
					}
					if("".equals(headUrl)){
						redirectListener.onErro(1);
					}else{
						HashMap<String, String> ret = new HashMap<String, String>();
						ret.put("headUrl", headUrl);
						redirectListener.onComplete(headUrl);
					}
				}
			}  
		});
	}

	@Override
	public void onIOException(IOException e) {
		// Like onComplete, the error callbacks reach the listener on the UI thread.
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				redirectListener.onErro(1);
			}
		});
	}

	@Override
	public void onError(WeiboException e) {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				redirectListener.onErro(1);
			}
		});
	}
}
