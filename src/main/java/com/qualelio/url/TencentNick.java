/*
 * Forms one step of the login chain. fetchNick asks UserInfo for the user's data with this object
 * as the listener, and onComplete takes the nick field from the JSON reply. A non-empty name goes
 * on to TencentUserId.fetchUserid. An empty name, an IO failure or an API error all end in
 * TencentUserId.httpNoNet, and the two failure cases pass an empty nick.
 */
package com.qualelio.url;

import android.content.Context;
import android.widget.RelativeLayout;

import com.qualelio.common.CommonJson;
import com.weibo.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

/*****************************
* 功能:
* 获取腾讯昵称，再请求user_id
* 腾讯帐号
******************************/
public class TencentNick implements RequestListener {

	private Context context;

	private RelativeLayout relativeLayout;

	public TencentNick(Context context, RelativeLayout relativeLayout){
		this.context = context;
		this.relativeLayout = relativeLayout;
	}

	/**
	 * 请求腾讯用户信息（ClassStore.accessToken）
	 */
	public void fetchNick(){
		UserInfo userInfo = new UserInfo(this, context);
		userInfo.getUserInfo();
	}

	@Override
	public void onComplete(String response) {
		String nick = CommonJson.doJson(response, "nick");
		//没有昵称按网络异常处理
		if("".equals(nick)){
			new TencentUserId(context, relativeLayout, nick).httpNoNet();
		}else{
			new TencentUserId(context, relativeLayout, nick).fetchUserid();
		}
	}

	@Override
	public void onIOException(IOException e) {
		new TencentUserId(context, relativeLayout, "").httpNoNet();
	}

	@Override
	public void onError(WeiboException e) {
		new TencentUserId(context, relativeLayout, "").httpNoNet();
	}
}
