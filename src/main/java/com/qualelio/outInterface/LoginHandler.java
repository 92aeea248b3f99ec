/*
 * Runs LoginModule.startLogin when message 0 arrives and ignores every other message code.
 */
package com.qualelio.outInterface;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/*****************************
* 功能:
* 主线程上的登陆消息处理
******************************/
public class LoginHandler extends Handler {

	private LoginModule loginModule;

	public LoginHandler(LoginModule loginModule){
		// Bound to the main looper, so a message sent from any thread is handled on the UI thread.
		super(Looper.getMainLooper());
		this.loginModule = loginModule;
	}

	@Override
	public void handleMessage(Message msg) {
		//消息0：加载登陆页面
		if(msg.what == 0){
			loginModule.startLogin();
		}
	}
}
