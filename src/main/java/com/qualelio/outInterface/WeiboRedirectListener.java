package com.qualelio.outInterface;

/*****************************
* 功能:
* 微博分享结果返回接口
******************************/
public interface WeiboRedirectListener {

	/**
	 * 分享成功
	 */
	public void onComplete();

	/**
	 * 分享失败
	 */
	public void onErro();
}
