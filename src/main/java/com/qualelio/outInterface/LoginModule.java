/*
 * Holds the login module's shared static state and picks which login screen or request to start.
 * The constructor sets context, layout, listener, handler and loginFile, so it must run before
 * doLogin, doLogout or any LoginInfo accessor, which all read these statics. doLogin posts a
 * what=0 message to LoginHandler. startLogin routes on the stored state. It shows a first-login
 * page, or a history page after logout. Otherwise it restores the saved token into
 * ClassStore.accessToken and either requests the user's data or starts a new authorization for
 * that platform.
 */
package com.qualelio.outInterface;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.qualelio.common.CommonProgressDialog;
import com.qualelio.data.ClassStore;
import com.qualelio.data.LoginFile;
import com.qualelio.loginListener.SinaAuthDialogListener;
import com.qualelio.loginListener.TencentAuthDialogListener;
import com.qualelio.url.LocalUserId;
import com.qualelio.url.SinaNick;
import com.qualelio.url.TencentNick;
import com.qualelio.view.FirstLoginGamePage;
import com.qualelio.view.LoginHistoryPage;
import com.weibo.android.Oauth2AccessToken;
import com.weibo.android.TencentWeibo;
import com.weibo.android.Weibo;

/*****************************
* 功能:
* 登陆模块对外接口实现
******************************/
public class LoginModule {
	
	
	/**
	 * 全局的handler，用于发送登陆消息
	 */
	private static LoginHandler mHandler;
	
	private Button okButton;
	private EditText usernameEditText;
	private View loginView;
	private static final String TAG = "LoginModule";
	
	/**
	 * 全局变量 上下文
	 */
	public static Context context;
	/**
	 * 全局变量 带输入控件的布局
	 */
	public static RelativeLayout layout;
	/**
	 * 全局变量 登陆结果返回接口监听
	 */
	public static RedirectListener redirectListener;
	/**
	 * 全局变量 登陆信息文件操作
	 */
	public static LoginFile loginFile;
	
	
	/**
	 * 构造函数 用于设置全局变量
	 * @param context
	 * @param layout
	 * @param redirectListener
	 */
	public LoginModule(Context context, RelativeLayout layout, RedirectListener redirectListener){
		LoginModule.context = context;
		LoginModule.layout = layout;
		LoginModule.redirectListener = redirectListener;
		
		// Each construction replaces the static handler and loginFile, so the most recently built
		// instance is the one doLogin and LoginInfo use.
		mHandler = new LoginHandler(this);
		loginFile = new LoginFile(context);
		
		//初始化progressDialog
		new CommonProgressDialog(context);
	}
	
	
	/**
	 * 供应用调的登陆接口
	 */
	public static void doLogin() {
			// mHandler is null until a LoginModule has been constructed, so calling this earlier
			// throws NullPointerException.
			Message msg = new Message();
			msg.what = 0;
			msg.obj = null;
			mHandler.sendMessage(msg);
	}
	
	/**
	 * logout 
	 */
	public static void doLogout(){
		try{
			// addLogout runs before doLogin so the flow started by the message reads the
			// already-updated login file; a failure in either is only printed.
			loginFile.addLogout();
			doLogin();
		}catch(Exception e){
			System.out.println(e.toString());
		}
	}
	
	
	/**
	 * 加载登陆页面
	 */
	public void startLogin(){
		// Any exception from any branch is only printed, leaving no page shown and no callback
		// sent.
		try {
				
				//首次登陆显示首次登陆页，logout后跳转到原来登陆的历史记录页
				if(loginFile.getIsFirstLogin()){
					// The first-login check comes first, so if both flags are set the first-login
					// page wins over the history page.
					FirstLoginGamePage firstLoginGamePage = new FirstLoginGamePage(context, layout,loginFile );
					firstLoginGamePage.showFirstLoginGame();
			  }else if(loginFile.getIsLogout()){
				  LoginHistoryPage loginHistoryPage = new LoginHistoryPage(context, layout,loginFile );
				  loginHistoryPage.showLoginHistory();
			  }else{
			    	
					// A remembered session: all four values come from the current user's record in
					// the login file.
					String plat = loginFile.getNowUserPlat();
					String token = loginFile.getNowUserAccess_token();
					Long expiresTime = loginFile.getNowUserExpiresTime();
					String uid = loginFile.getNowUserUid();
					
					//用登陆文件中的数据恢复ClassStore.accessToken
					ClassStore.accessToken = new Oauth2AccessToken(token, "0", uid);
					ClassStore.accessToken.setExpiresTime(expiresTime);
					ClassStore.accessToken.setPlat(plat);
			    	
			    	//本地帐号
			    	if("local".equals(plat)){
			    		// The dialog is opened only on this path; LocalUserId dismisses it when
			    		// its reply arrives in "login" mode.
			    		CommonProgressDialog.progressDialog.show();
			    		LocalUserId localUserId = new LocalUserId(context, layout);
			    		localUserId.fetchUserid();
			    	}
			    	
			        // 新浪帐号
			    	if("sina".equals(plat)){
			    		// 判断授权是否有效  有效就返回用户资料
				    	if(ClassStore.accessToken.isSessionValid()){
				    		//请求用户信息
				    		SinaNick sinaNickListener = new SinaNick(context, layout);
				    		sinaNickListener.fetchNick();
				    			
				    	}else{
				    		//重新授权
				    		Weibo weibo = Weibo.getInstance(LoginParams.sinaAppKey, LoginParams.sinaRedirectUrl);
				    		weibo.authorize(context, new SinaAuthDialogListener(context, layout, loginFile));
				    	}
						
					}
			    	
			    	// 腾讯帐号
			    	if("tencent".equals(plat)){
			    		if(ClassStore.accessToken.isSessionValid()){
			    			// 请求用户信息
				    		TencentNick tencentNick = new TencentNick(context, layout);
				    		tencentNick.fetchNick();
				    		
				    	}else{
				    		//重新授权
				    		TencentWeibo tencentWeibo = TencentWeibo.getInstance(LoginParams.tencentAppKey, LoginParams.tencentRedirectUrl);
				    		tencentWeibo.authorize(context, new TencentAuthDialogListener(context, layout, loginFile));
				    		
				    	}
							
					} 
					
				}
			
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}
}
