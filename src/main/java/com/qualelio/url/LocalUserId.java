/*
 * Logs in a local account by sending the device udid to the login server and reading a user id and
 * session from the reply. fetchUserid runs the blocking GET on a new thread. It passes the result
 * to httpSuccess, httpNoNet or httpTimeout, and each posts its work to the UI thread.
 * SilentLogin.loginFlag picks the outcome. "login" dismisses the progress dialog and shows toasts
 * and an error page. Any other value resets the flag to "silentLogin" and reports only to
 * LoginModule.redirectListener. On success the login file records the account, and the udid is
 * saved where none is stored yet.
 */
package com.qualelio.url;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qualelio.common.CommonErroDo;
import com.qualelio.common.CommonHttpGet;
import com.qualelio.common.CommonJson;
import com.qualelio.common.CommonProgressDialog;
import com.qualelio.common.CommonUtil;
import com.qualelio.data.AccountParams;
import com.qualelio.data.LoginFile;
import com.qualelio.data.SdCart;
import com.qualelio.outInterface.LoginModule;
import com.qualelio.outInterface.SilentLogin;

/*****************************
* 功能:
* 中间层url
* 根据 udid 返回user_id session
* 本地帐号
******************************/
public class LocalUserId  {
	
	private Context context;
	
	private LoginFile loginFile;
	
	private RelativeLayout relativeLayout;
	
	private String udid;//本次登录用的udid
	private String loginFileUdid;//loginFile中存储的udid
	private String sdUdid;//sdcart中存储的udid
	

	/**
	 * 构造函数 参数
	 * @param context
	 * @param relativeLayout
	 */
	public LocalUserId(Context context, RelativeLayout relativeLayout){
		this.context = context;
		loginFile = new LoginFile(context);
		this.relativeLayout = relativeLayout;
		
		// Both stored udids are read once here, so httpSuccess decides what to save from the
		// values present when this object was built.
		loginFileUdid = loginFile.getUdid();
		sdUdid = SdCart.getUdid();
	}
	

	/**
	 * 调用中间接请求 user_id
	 */
	public void fetchUserid() {
		new Thread() {
			@Override
			public void run() {
				try {
					udid = CommonUtil.getUdid();
					Log.e("finaludid", String.valueOf(udid));
					//udid为空时按网络异常处理
			    	if("".equals(udid) || udid == null){
						httpNoNet();
			    	}else{
			    		// Set to 3 for this local login; SinaUserId sets 2 for its own.
			    		CommonUtil.udid_type = 3;
			    		
			    		String url = AccountParams.loginUrl;
			    		String params = AccountParams.getLoginParams(udid);
			    		
			    		CommonHttpGet httpGet = new CommonHttpGet();
			        	String resp = httpGet.sendGet(url, params);
			        	
						// "exp" and "timeout" go to their error handlers; any other reply, even an
						// empty one, goes to httpSuccess and is judged by its user_id.
						if("exp".equals(resp)){
							httpNoNet();
						}else if("timeout".equals(resp)){
							httpTimeout();
						}else{
							httpSuccess(resp);
						}
			    	}
				} catch (Exception e) {
					// An exception here ends the thread without calling any handler, so no
					// callback is made and a dialog opened for "login" is not dismissed.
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
			
				// In "login" mode the progress dialog shown before the request is dismissed; silent
				// login leaves it untouched.
				if("login".equals(SilentLogin.loginFlag)){
					CommonProgressDialog.progressDialog.dismiss();
				}
				// An empty user_id is treated as a failed login, the same as a network error.
				String userid = CommonJson.doJson(response, "user_id");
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
					System.out.println(session);
					
					//添加登陆历史记录
					loginFile.addLoginRecord("local", CommonUtil.model, userid, "", "", 0L);
					//标记登陆状态 为本地帐号
					loginFile.updataIsLocalLogined();
					//标记为不是logout状态
					loginFile.updataIsLogout();
					
					//将udid存入文件或sdcard
					if("".equals(loginFileUdid)){
						// Written only when nothing is stored yet, so an existing udid in the
						// login file or on the SD card is never replaced.
						loginFile.addUdid(udid);
					}
					
					if("".equals(sdUdid) || sdUdid == null){
						SdCart.addUdid(udid);
					}
					
					// Both branches report the same user id and session; they differ only in the
					// success toast and the flag reset.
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
					CommonProgressDialog.progressDialog.dismiss();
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
				
				if("login".equals(SilentLogin.loginFlag)){
					CommonProgressDialog.progressDialog.dismiss();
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
