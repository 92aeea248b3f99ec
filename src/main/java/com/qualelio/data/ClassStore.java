package com.qualelio.data;

import com.weibo.android.Oauth2AccessToken;

/*****************************
* 功能:
* 全局存放当前使用的授权信息
******************************/
public class ClassStore {

	/**
	 * 当前的授权token（平台见getPlat()：local、sina或tencent）
	 */
	public static Oauth2AccessToken accessToken;
}
