/*
 * Logs in an account of the "sina" plat by sending its uid from ClassStore.accessToken to the
 * login server for a user id and session. fetchUserid runs the GET on a new thread. It routes the
 * reply to httpSuccess, httpNoNet or httpTimeout, which post their work to the UI thread.
 * SilentLogin.loginFlag picks between the visible flow (dialog, toasts, error page) and a silent
 * report to LoginModule.redirectListener, after which the flag is reset to "silentLogin". On
 * success the login file stores the constructor's nick with the token, uid and expiry time.
 */
package com.qualelio.url;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qualelio.common.CommonErroDo;
import com.qualelio.common.CommonHttpGet;
import com.qualelio.common.CommonJson;
import com.qualelio.common.CommonProgressDialog;
import com.qualelio.common.CommonUtil;
import com.qualelio.data.AccountParams;
import com.qualelio.data.ClassStore;
import com.qualelio.data.LoginFile;
import com.qualelio.outInterface.LoginModule;
import com.qualelio.outInterface.SilentLogin;

/*****************************
* 功能:
* 中间层url
* 根据 新浪uid 返回user_id session
* 新浪帐号
******************************/
public class SinaUserId {
	
	private Context context;
	
	private LoginFile loginFile;
	
	private RelativeLayout relativeLayout;
	
	private String nick;



	/**
	 * 构造函数 参数 nick
	 * @param context
	 * @param relativeLayout
	 * @param nick
	 */
	public SinaUserId(Context context, RelativeLayout relativeLayout, String nick){
		this.context = context;
		loginFile = new LoginFile(context);
		
		this.relativeLayout = relativeLayout;
		
		this.nick = nick;
	}

	
	/**
	 * 调用中间接请求 user_id
	 */
	public void fetchUserid() {
		new Thread() {
			@Override
			public void run() {
				String uid = ClassStore.accessToken.getUid();
					try {
						//uid为空时按网络异常处理
				    	if("".equals(uid) || uid == null){
							httpNoNet();
				    	}else{
				    		// Set to 2 here, where LocalUserId sets 3.
				    		CommonUtil.udid_type = 2;
				    		
				    		String url = AccountParams.loginUrl;
				    		// The uid is prefixed before use, e.g. a uid of 12345 is passed to
				    		// getLoginParams as "sina12345".
				    		String params = AccountParams.getLoginParams("sina" + ClassStore.accessToken.getUid());
				    		
				    		CommonHttpGet httpGet = new CommonHttpGet();
				    		String resp = httpGet.sendGet(url, params);
				    		
							// The "exp" and "timeout" replies map to their error handlers;
							// anything else is judged by its user_id in httpSuccess.
							if("exp".equals(resp)){
								httpNoNet();
							}else if("timeout".equals(resp)){
								httpTimeout();
							}else{
								httpSuccess(resp);
							}
				    	}
					} catch (Exception e) {
						// An exception ends the thread without calling any handler, so no callback
						// is made.
						return;
					} 
			}
		}.start();
	}
	
	
	public void httpSuccess(String response){
		((Activity)context).runOnUiThread(new Runnable() {  
			public void run() {
				//调用发生错误页面
				CommonErroDo commonErroDo = new CommonErroDo(context, relativeLayout);
				
				// The dismiss is guarded by isShowing, so this path works whether or not a dialog
				// was opened before the request.
				if("login".equals(SilentLogin.loginFlag) && CommonProgressDialog.progressDialog.isShowing()){
					CommonProgressDialog.progressDialog.dismiss();
				}
				String userid = CommonJson.doJson(response, "user_id");
				// An empty user_id counts as a failed login and takes the same route as a network
				// error.
				if("".equals(userid)){
					//没有从服务器传回正常的数据userid为空 用Toast提醒说网络异常
					if("login".equals(SilentLogin.loginFlag)){
						Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_LONG).show();
						commonErroDo.doErro("netExp");
					}else{
						SilentLogin.loginFlag = "silentLogin";
						LoginModule.redirectListener.onErro(1);
					}
				}else{
					String session = CommonJson.doJson(response, "session");

					// Unlike the local flow, this record keeps the real token, uid and expiry so a
					// later startLogin can check isSessionValid, and the file is not marked as a
					// local login.
					loginFile.addLoginRecord("sina", nick, userid,ClassStore.accessToken.getToken(), ClassStore.accessToken.getUid(), ClassStore.accessToken.getExpiresTime());
					loginFile.updataIsLogout();
					// Both branches report the same user id and session; only the toast and the
					// flag reset differ.
					if("login".equals(SilentLogin.loginFlag)){
						Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
						LoginModule.redirectListener.onComplete(userid, session);
					}else{
						SilentLogin.loginFlag = "silentLogin";
						LoginModule.redirectListener.onComplete(userid, session);
					}
					
				}
			}
		});
	}
	
	/**
	 * 通用的发生错误处理 --网络异常
	 */
	public void httpNoNet(){
		((Activity)context).runOnUiThread(new Runnable() {  
			public void run() {
				//调用发生错误页面
				CommonErroDo commonErroDo = new CommonErroDo(context, relativeLayout);
				
				if("login".equals(SilentLogin.loginFlag)){
					// Same isShowing guard as in httpSuccess, so no dialog needs to be open when
					// the request fails.
					if(CommonProgressDialog.progressDialog.isShowing()){
						CommonProgressDialog.progressDialog.dismiss();
					}
					Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_LONG).show();
					commonErroDo.doErro("netExp");
				}else{
					SilentLogin.loginFlag = "silentLogin";
					LoginModule.redirectListener.onErro(1);
				}
			}
		});		
	}
	
	/**
	 * 通用的发生错误处理 --连接超时
	 */
	public void httpTimeout(){
		((Activity)context).runOnUiThread(new Runnable() {
			public void run() {
				//调用发生错误页面
				CommonErroDo commonErroDo = new CommonErroDo(context, relativeLayout);
				
				// A timeout follows the same split as a network error, differing only in its toast
				// text and the "connectTimeout" error page.
				if("login".equals(SilentLogin.loginFlag)){
					if(CommonProgressDialog.progressDialog.isShowing()){
						CommonProgressDialog.progressDialog.dismiss();
					}
					Toast.makeText(context, "连接服务器超时，请稍后重试", Toast.LENGTH_LONG).show();
					commonErroDo.doErro("connectTimeout");
				}else{
					SilentLogin.loginFlag = "silentLogin";
					LoginModule.redirectListener.onErro(1);
				}
			}
		});
	}
}
