/*
 * Resolves this app's user id for an account authorized through Tencent Weibo. fetchUserid reads
 * the uid from the shared ClassStore.accessToken, sends a login GET on a background thread, and
 * passes the reply to one of three handlers. Each handler switches to the UI thread through a cast
 * of context, so context must be an Activity. SilentLogin.loginFlag picks how results are
 * reported. "login" means an interactive login that dismisses the shared progress dialog, shows
 * toasts and hands errors to CommonErroDo. Any other value is reported only through
 * LoginModule.redirectListener, and the flag is set to "silentLogin" first.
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
import com.qualelio.data.ClassStore;
import com.qualelio.data.LoginFile;
import com.qualelio.outInterface.LoginModule;
import com.qualelio.outInterface.SilentLogin;

public class TencentUserId {

	private Context context;
	private LoginFile loginFile;
	private RelativeLayout relativeLayout ;
	private String nick;
	
	public TencentUserId(Context context, RelativeLayout relativeLayout, String nick){
		this.context = context;
		loginFile = new LoginFile(context);
		this.relativeLayout = relativeLayout;
		this.nick = nick;
	}
	/**
	 * The uid comes from ClassStore.accessToken at run time, so the token must be set before this
	 * is called. An exception inside the request is swallowed, leaving no callback fired; a null
	 * token fails before it, on the uid read.
	 */
	public void fetchUserid() {
		new Thread() {
			public void run() {
				String uid = ClassStore.accessToken.getUid();
				try {
					// A null or empty uid skips the request and reports a network error instead.
					// "".equals(null) is false, so the null test still catches it.
					if(!"".equals(uid) && uid != null){
						CommonUtil.udid_type = 2;		//请求userid前预先设置udid类型
						Log.e("uid", uid);
						// The account key is the platform prefix joined to the uid, read again
						// from the token: uid "ABC" gives "tencentABC".
						String params = AccountParams.getLoginParams("tencent" + ClassStore.accessToken.getUid());
						CommonHttpGet httpGet = new CommonHttpGet();
						String resp = httpGet.sendGet(AccountParams.loginUrl, params);
						// sendGet reports failure with the sentinel strings "exp" and "timeout",
						// so any other reply is treated as a response body.
						if("exp".equals(resp)){
							httpNoNet();
						}else if("timeout".equals(resp)){
							httpTimeout();
						}else{
							httpSuccess(resp);
						}
					}else{
						httpNoNet();
					}
				} catch (Exception e) {
				}
			}
		}.start();

	}
	
	public void httpSuccess(final String response) {
		
		((Activity)context).runOnUiThread(new Runnable() {
			public void run() {
				CommonErroDo commonErroDo = new CommonErroDo(context, relativeLayout);
				if("login".equals(SilentLogin.loginFlag)){
					// The progress dialog is shown only for interactive logins, so it is dismissed
					// only on that path.
					if(CommonProgressDialog.progressDialog.isShowing()){
						CommonProgressDialog.progressDialog.dismiss();
					}
				}
				String userid = CommonJson.doJson(response, "user_id");
				// A reply without a usable user_id is handled exactly like a network failure, in
				// both interactive and silent modes.
				if ("".equals(userid)) {
					if("login".equals(SilentLogin.loginFlag)){
						Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_LONG).show();
						commonErroDo.doErro("netExp");
					}else{
						SilentLogin.loginFlag = "silentLogin";
						LoginModule.redirectListener.onErro(1);
					}
				} else {
					String session = CommonJson.doJson(response, "session");
					// The saved record combines the nick given to the constructor, the server's
					// user id, and the token, uid and expiry of the current access token.
					loginFile.addLoginRecord("tencent", nick, userid, ClassStore.accessToken.getToken(), 
							ClassStore.accessToken.getUid(), ClassStore.accessToken.getExpiresTime());
					loginFile.updataIsLogout();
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

	public void httpNoNet() {
		((Activity)context).runOnUiThread(new Runnable() {
			public void run() {
				CommonErroDo commonErroDo = new CommonErroDo(context, relativeLayout);
				if("login".equals(SilentLogin.loginFlag)){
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
	 * Same flow as httpNoNet, except for the toast text and the "connectTimeout" error kind passed
	 * to CommonErroDo.
	 */
	public void httpTimeout() {
		((Activity)context).runOnUiThread(new Runnable() {
			public void run() {
				CommonErroDo commonErroDo = new CommonErroDo(context, relativeLayout);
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
