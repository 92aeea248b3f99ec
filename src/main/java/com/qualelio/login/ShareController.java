/*
 * Chooses how to show a share page based on the platform the current user logged in with, as read
 * from LoginFile. A locally logged-in user keeps a separate stored token for each share platform.
 * shareControl rebuilds that token into ClassStore.accessToken and then either opens the share
 * page at once or starts that platform's authorization, whose listener saves the new token and
 * then opens the page. Users logged in through sina or tencent share with the token already held
 * in ClassStore.accessToken. The content and picture path given to the constructor go unchanged to
 * whichever page or listener is created.
 */
package com.qualelio.login;

import android.content.Context;
import android.widget.RelativeLayout;

import com.qualelio.data.ClassStore;
import com.qualelio.data.LoginFile;
import com.qualelio.loginListener.LocalShareSinaDialogListener;
import com.qualelio.loginListener.LocalShareTencentDialogListener;
import com.qualelio.outInterface.LoginParams;
import com.qualelio.outInterface.WeiboRedirectListener;
import com.qualelio.view.SharePage;
import com.qualelio.view.TencentSharePage;
import com.weibo.android.Oauth2AccessToken;
import com.weibo.android.TencentWeibo;
import com.weibo.android.Weibo;

//先判断用户的登录方式，再决定如何分享
public class ShareController{
	private Context context;
	private RelativeLayout relativeLayout;
	private WeiboRedirectListener redirectListener;
	public static Oauth2AccessToken accessToken;
	private String mPicPath = "";//待分享图片
    private String mContent = "";//待分享文字
	public LoginFile loginFile;

	/**
	 * A LoginFile is built from the context here, and the content and picture path are kept for
	 * every later shareControl call on this instance.
	 */
	public ShareController(Context context, WeiboRedirectListener redirectListener, RelativeLayout relativeLayout, String content, String picPath){
		this.context = context;
		this.relativeLayout = relativeLayout;
		loginFile = new LoginFile(context);
		mContent = content;
		mPicPath = picPath;
		this.redirectListener = redirectListener;
	}

	/**
	 * sharePlat matters only for local users. For sina or tencent logins it is ignored and the
	 * login platform picks the page. A sharePlat or login platform matching none of the strings
	 * does nothing.
	 */
	public void shareControl(String sharePlat){
		//分享页面
		if("local".equals(loginFile.getNowUserPlat())){//本地登陆
			// The two platform checks are separate ifs, but sharePlat can equal only one string,
			// so at most one branch runs.
			if("sina".equals(sharePlat)){//用户要分享到新浪
				String token = loginFile.getLocalShareSinaToken();
	        	Long expiresTime = loginFile.getLocalShareSinaExpiresTime();
	        	// The token is published through ClassStore.accessToken, replacing whatever token was
	        	// there. As in startLogin, the stored expiry time is set on the token, and the user id
	        	// is fixed at "0".
	        	Oauth2AccessToken shareToken = new Oauth2AccessToken(token, "0", "0");
	        	shareToken.setExpiresTime(expiresTime);
            	ClassStore.accessToken = shareToken;
            	// When the rebuilt token fails isSessionValid, Sina authorization runs instead.
            	// LocalShareSinaDialogListener then stores the fresh token, so a later call can
            	// find a valid session and skip the dialog.
            	if(ClassStore.accessToken.isSessionValid()){
            		//直接分享
            		SharePage sharePage = new SharePage(this.context, this.redirectListener, this.relativeLayout, mContent, mPicPath);
            		sharePage.showSharePage();
            	} else {
            		// The rejected token stays in ClassStore.accessToken until the listener's
            		// onComplete replaces it. If authorization fails or is cancelled, it remains
            		// there.
            		Weibo weibo = Weibo.getInstance(LoginParams.sinaAppKey, LoginParams.sinaRedirectUrl);
                    weibo.authorize(this.context, new LocalShareSinaDialogListener(this.context, this.redirectListener, this.relativeLayout, this.loginFile, this.mContent, this.mPicPath));
            	}
			}
			
			if("tencent".equals(sharePlat)){//用户要分享到腾讯
				String token = loginFile.getLocalShareTencentToken();
	        	Long expiresTime = loginFile.getLocalShareTencentExpiresTime();
	        	// This is the same rebuild as the Sina branch, using the Tencent token and expiry
	        	// read from LoginFile.
	        	Oauth2AccessToken shareToken = new Oauth2AccessToken(token, "0", "0");
	        	shareToken.setExpiresTime(expiresTime);
            	ClassStore.accessToken = shareToken;
            	if(ClassStore.accessToken.isSessionValid()){
            		//直接分享
            		TencentSharePage tencentSharePage = new TencentSharePage(this.context, this.redirectListener, this.relativeLayout, mContent, mPicPath);
            		tencentSharePage.showSharePage();
            	} else {
            		TencentWeibo tencentWeibo = TencentWeibo.getInstance(LoginParams.tencentAppKey, LoginParams.tencentRedirectUrl);
                	tencentWeibo.authorize(this.context, new LocalShareTencentDialogListener(this.context, this.redirectListener, this.relativeLayout, this.loginFile, this.mContent, this.mPicPath));
            	}
			}
		} else if("sina".equals(loginFile.getNowUserPlat())){//新浪
			// Sina logins open the share page here with no session check.
			SharePage sharePage = new SharePage(this.context, this.redirectListener, this.relativeLayout, mContent, mPicPath);
			sharePage.showSharePage();
		} else if("tencent".equals(loginFile.getNowUserPlat())){//腾讯
			// For Tencent logins the page opens only when the held token is valid. Otherwise the
			// call returns without showing a page or starting authorization.
			if(ClassStore.accessToken.isSessionValid()){
				TencentSharePage tencentSharePage = new TencentSharePage(this.context, this.redirectListener, this.relativeLayout, mContent, mPicPath);
        		tencentSharePage.showSharePage();
			}
		}
	}
}
