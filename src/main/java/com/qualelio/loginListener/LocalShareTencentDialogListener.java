/*
 * Receives the result of the Tencent authorization that ShareController starts for a locally
 * logged-in user whose stored Tencent share token is no longer valid. On success the new token
 * goes into ClassStore.accessToken, and the token and its expiry are saved in LoginFile so later
 * shares can reuse them. The Tencent share page then opens with the content and picture path
 * passed along from ShareController. The failure callbacks only show a toast.
 */
package com.qualelio.loginListener;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qualelio.data.ClassStore;
import com.qualelio.data.LoginFile;
import com.qualelio.outInterface.WeiboRedirectListener;
import com.qualelio.view.TencentSharePage;
import com.weibo.android.Oauth2AccessToken;
import com.weibo.android.WeiboAuthListener;
import com.weibo.android.WeiboDialogError;
import com.weibo.android.WeiboException;

public class LocalShareTencentDialogListener  implements WeiboAuthListener {
	private RelativeLayout relativeLayout;
	private Context context;
	private WeiboRedirectListener redirectListener;
	private LoginFile loginFile;
	private String mPicPath = "";//待分享图片
    private String mContent = "";//待分享文字
    
	public LocalShareTencentDialogListener(Context context, WeiboRedirectListener redirectListener, RelativeLayout relativeLayout, LoginFile loginFile, String content, String picPath){
		this.context = context;
		this.relativeLayout = relativeLayout;
		this.loginFile = loginFile;
		this.mContent = content;
		this.mPicPath = picPath;
		this.redirectListener = redirectListener;
	}
	
	/**
	 * Tencent returns the user id under openid rather than uid. The token is published before its
	 * expiry is read back from ClassStore.accessToken.
	 */
	public void onComplete(Bundle values) {
        String token = values.getString("access_token");
        String expires_in = values.getString("expires_in");
        String userid = values.getString("openid");
        Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in, userid);
    	ClassStore.accessToken = accessToken;
    	// The value stored is the token object's expiry, which ShareController later sets back
    	// on the token with setExpiresTime.
    	Long expiresTime = ClassStore.accessToken.getExpiresTime();
    	//写入文件
    	this.loginFile.addLocalShareTencent(token, expiresTime);
        // The page is opened last, after the token has been stored, so it runs against the new
        // token.
        TencentSharePage tencentSharePage = new TencentSharePage(this.context, this.redirectListener, this.relativeLayout, mContent, mPicPath);
        tencentSharePage.showSharePage();
    }

    /**
     * Failure callbacks neither write to LoginFile nor open a page, so ClassStore.accessToken
     * still holds the token set before authorization began.
     */
    public void onError(WeiboDialogError e) {
        Toast.makeText(this.context.getApplicationContext(),
                "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
    }

    public void onCancel() {
        Toast.makeText(this.context.getApplicationContext(), "Auth cancel",
                Toast.LENGTH_LONG).show();
    }

    public void onWeiboException(WeiboException e) {
        Toast.makeText(this.context.getApplicationContext(),
                "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
    }
}
