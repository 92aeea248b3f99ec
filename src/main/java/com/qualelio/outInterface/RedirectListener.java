package com.qualelio.outInterface;

/*****************************
* 功能:
* 登陆结果返回接口
******************************/
public interface RedirectListener {

	/**
	 * 登陆成功
	 * @param userid 用户id
	 * @param session 本次登陆的session
	 */
	public void onComplete(String userid, String session);

	/**
	 * 登陆失败
	 * @param erroCode 错误码
	 */
	public void onErro(int erroCode);
}
