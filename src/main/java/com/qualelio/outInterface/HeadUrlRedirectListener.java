package com.qualelio.outInterface;

/*****************************
* 功能:
* 获取用户头像地址的返回接口
******************************/
public interface HeadUrlRedirectListener {

	/**
	 * 获取成功
	 * @param headUrl 头像地址
	 */
	public void onComplete(String headUrl);

	/**
	 * 获取失败
	 * @param erroCode 错误码
	 */
	public void onErro(int erroCode);
}
