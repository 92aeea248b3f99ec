/*
 * Posts a microblog entry, either text only or with a picture, through AsyncWeiboRunner to the
 * open.t.qq.com API, and the outcome goes to the caller's RequestListener. Both methods build the
 * same base parameters with params and differ only in the endpoint and the extra pic entry.
 */
package com.qualelio.login;

import android.content.Context;

import com.qualelio.common.CommonUtil;
import com.qualelio.data.ClassStore;
import com.qualelio.outInterface.LoginParams;
import com.weibo.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;

/*****************************
* 功能:
* 发送腾讯微博（用ClassStore.accessToken授权）
******************************/
public class TencentShare {

	private Context context;

	public TencentShare(Context context){
		this.context = context;
	}

	/**
	 * 发送文字微博
	 */
	public void tencentUpdate(String content, String lat, String lon, RequestListener requestListener){
		AsyncWeiboRunner.request("https://open.t.qq.com/api/t/add", params(content, lat, lon), "POST", requestListener);
	}

	/**
	 * 发送带图片的微博
	 * @param picPath 图片路径
	 */
	public void tencentUpload(String content, String picPath, String lat, String lon, RequestListener requestListener){
		WeiboParameters bundle = params(content, lat, lon);
		bundle.add("pic", picPath);
		AsyncWeiboRunner.request("https://open.t.qq.com/api/t/add_pic", bundle, "POST", requestListener);
	}

	/**
	 * 与UserInfo请求腾讯用户信息时相同的参数，加上微博内容和位置
	 */
	private WeiboParameters params(String content, String lat, String lon){
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("oauth_consumer_key", LoginParams.tencentAppKey);
		// ClassStore.accessToken must be set before either post; its token and uid fill
		// access_token and openid.
		bundle.add("access_token", ClassStore.accessToken.getToken());
		bundle.add("openid", ClassStore.accessToken.getUid());
		// The client IP comes from fetchIP and is an empty string when no IPv4 address is found.
		bundle.add("clientip", new CommonUtil(context).fetchIP());
		bundle.add("oauth_version", "2.a");
		bundle.add("format", "json");
		bundle.add("scop", "all");
		bundle.add("content", content);
		bundle.add("latitude", lat);
		bundle.add("longitude", lon);
		return bundle;
	}
}
