/*
 * Dialog that binds a Sina or Tencent Weibo account to this device. A tap stores plat and starts
 * that platform's OAuth flow, with this class as the auth listener. For Sina, onComplete(Bundle)
 * saves the token in ClassStore and requests the profile through UserInfo. The profile reply
 * arrives at onComplete(String), which takes screen_name as nick. For Tencent, nick comes directly
 * from the auth bundle. Both paths then send a bind request on a background thread and pass the
 * reply to afterBind. afterBind reports the outcome and reopens MyAccountPage. The nick and plat
 * fields carry state across these callbacks.
 */
package com.qualelio.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qualelio.common.CommonHttpGet;
import com.qualelio.common.CommonJson;
import com.qualelio.common.CommonProgressDialog;
import com.qualelio.common.CommonUtil;
import com.qualelio.data.BindParams;
import com.qualelio.data.ClassStore;
import com.qualelio.data.SdCart;
import com.qualelio.outInterface.LoginModule;
import com.qualelio.outInterface.LoginParams;
import com.qualelio.url.UserInfo;
import com.weibo.android.Oauth2AccessToken;
import com.weibo.android.TencentWeibo;
import com.weibo.android.Weibo;
import com.weibo.android.WeiboAuthListener;
import com.weibo.android.WeiboDialogError;
import com.weibo.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

public class BindPopPage extends Dialog implements WeiboAuthListener, RequestListener{

	private Context context;
	/**
	 * plat is set when a button is tapped and later decides how onComplete(Bundle) reads the auth
	 * values. Any value other than "sina" takes the Tencent branch.
	 */
	private String nick, plat;
	public BindPopPage(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context.setTheme(context.getResources().getIdentifier("dim", "style", CommonUtil.getPackageName()));
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(context.getResources().getIdentifier("bind_pop", "layout", CommonUtil.getPackageName()), null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		addContentView(view, layoutParams);
		addListener_bind(view);
	}

	private void addListener_bind(View view) {
		ImageView sina = (ImageView)view.findViewById(context.getResources().getIdentifier("sina", "id", CommonUtil.getPackageName()));
		sina.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				plat = "sina";
				// The chooser is dismissed before authorization so the SDK's own screen is not
				// covered.
				dismiss();
				Weibo weibo = Weibo.getInstance(LoginParams.sinaAppKey, LoginParams.sinaRedirectUrl);
				weibo.authorize(context, BindPopPage.this);    //授权
			}
		});
		
		ImageView tencent = (ImageView)view.findViewById(context.getResources().getIdentifier("tencent", "id", CommonUtil.getPackageName()));
		tencent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				plat = "tencent";
				dismiss();
				TencentWeibo tencentWeibo = TencentWeibo.getInstance(LoginParams.tencentAppKey, LoginParams.tencentRedirectUrl);
				tencentWeibo.authorize(context, BindPopPage.this);
				
			}
		});
	}
	@Override
	public void onComplete(Bundle values) {
		String access_token, expires_in, uid;
		access_token = values.getString("access_token");
		expires_in = values.getString("expires_in");
		// Sina returns the account id as "uid" and Tencent returns it as "openid". Either way it
		// becomes the token's uid, which later keys the bind request.
		if("sina".equals(plat)){
			uid = values.getString("uid");
			Oauth2AccessToken accessToken = new Oauth2AccessToken(access_token, expires_in, uid);
			ClassStore.accessToken = accessToken;
			ClassStore.accessToken.setPlat("sina");
			UserInfo userInfo = new UserInfo(this, context);
			userInfo.getUserInfo();
		}else{
			uid = values.getString("openid");
			Oauth2AccessToken accessToken = new Oauth2AccessToken(access_token, expires_in, uid);
			ClassStore.accessToken = accessToken;
			ClassStore.accessToken.setPlat("tencent");
			nick = values.getString("nick");
			new Thread(){
				public void run(){
					try {
						String udid = CommonUtil.getUdid();
						// Without a device udid no request is sent. afterBind("") then shows the
						// network-error toast.
						if(!"".equals(udid) && udid != null){
							// The bind key is the platform prefix plus the uid, for example openid
							// "X" gives "tencentX", paired with this device's udid.
							String params = BindParams.getBindParams("tencent" + ClassStore.accessToken.getUid(), udid);
							CommonHttpGet httpGet = new CommonHttpGet();
							String resp = httpGet.sendGet(BindParams.bindUrl, params);
							afterBind(resp);
						}else{
							afterBind("");
						}
						
					} catch (Exception e) {
					}
				}
			}.start();
		}
		
	}
	@Override
	public void onError(WeiboDialogError e) {
		// The application context is used for the toast because this dialog has already been
		// dismissed.
		Toast.makeText(context.getApplicationContext(),
				"网络异常，请检查您的网络", Toast.LENGTH_LONG).show();
		new MyAccountPage(context, LoginModule.layout, LoginModule.loginFile);
		// Every auth failure, cancel or exception is reported to the host as onErro(1).
		LoginModule.redirectListener.onErro(1);
		
	}
	@Override
	public void onCancel() {
		Toast.makeText(context.getApplicationContext(), "Auth cancel",
				Toast.LENGTH_LONG).show();
		new MyAccountPage(context, LoginModule.layout, LoginModule.loginFile);
		LoginModule.redirectListener.onErro(1);
	}
	@Override
	public void onWeiboException(WeiboException e) {
		Toast.makeText(context.getApplicationContext(), "Auth exception : "
				+ e.getMessage(), Toast.LENGTH_LONG).show();
		new MyAccountPage(context, LoginModule.layout, LoginModule.loginFile);
		LoginModule.redirectListener.onErro(1);
		
	}
	@Override
	public void onComplete(final String response) {
		((Activity)context).runOnUiThread(new Runnable() {
			public void run() {
				new CommonJson();
				// The flow continues only when the profile reply has no error_code. Otherwise this
				// callback ends without calling afterBind.
				String error_code = CommonJson.doJson(response, "error_code");
				if("".equals(error_code) || error_code == null){
					nick = CommonJson.doJson(response, "screen_name");
					new Thread(){
						public void run(){
							try {
								String udid = CommonUtil.getUdid();
								if(!"".equals(udid) && udid != null){
									// Same bind request as the Tencent branch, but keyed with the
									// "sina" prefix.
									String params = BindParams.getBindParams("sina" + ClassStore.accessToken.getUid(), udid);
									CommonHttpGet httpGet = new CommonHttpGet();
									String resp = httpGet.sendGet(BindParams.bindUrl, params);
									afterBind(resp);
								}else{
									afterBind("");
								}
								
							} catch (Exception e) {
							}
						}
					}.start();
				}
			}
		});
	}
	@Override
	public void onIOException(final IOException e) {
		((Activity)context).runOnUiThread(new Runnable() {
			public void run() {
				
				// A failed profile request is shown as a network error through afterBind with an
				// empty reply.
				afterBind("");
			}
		});
	}
	@Override
	public void onError(WeiboException e) {
		((Activity)context).runOnUiThread(new Runnable() {
			public void run() {
				afterBind("");
			}
		});
	}
	/**
	 * afterBind is called from background threads and from the UI thread, so its work is posted to
	 * the UI thread.
	 */
	public void afterBind(final String response){
		new CommonJson();
		((Activity)context).runOnUiThread(new Runnable() {
			public void run() {
				if(CommonProgressDialog.progressDialog.isShowing()){
					CommonProgressDialog.progressDialog.dismiss();
				}
				
				Log.e("responseMainbindww", response);
				// "exp" is the sendGet failure sentinel, and "" comes from the local failure
				// paths. Both show the generic network-error toast.
				if("exp".equals(response) || "".equals(response)){
					Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_LONG).show();
				}else{
					String status_code = CommonJson.doJson(response, "status_code");
					// Status "0" saves nick as bound in both LoginFile and SdCart. "1118" means
					// the account is already bound to another device, and "1120" means this device
					// is already bound to a third-party account. Any other code gets the
					// network-error toast.
					if("0".equals(status_code)){
						Toast.makeText(context, "绑定成功", Toast.LENGTH_SHORT).show();
						LoginModule.loginFile.addBindedNick(nick);
						SdCart.addNick(nick);
					}else if("1118".equals(status_code)){
						Toast.makeText(context, "该账号已绑定其它设备，请选择其它账号绑定", Toast.LENGTH_LONG).show();
					}else if("1120".equals(status_code)){
						Toast.makeText(context, "该设备已绑定了第三方账号，请勿重复绑定", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(context, "网络异常，请检查您的网络", Toast.LENGTH_LONG).show();
					}
				}
				// The account page is rebuilt and shown after every outcome, success or failure.
				MyAccountPage myAccount = new MyAccountPage(context, LoginModule.layout, LoginModule.loginFile);
				myAccount.showMyaccount();
			}
		});

	}

}
