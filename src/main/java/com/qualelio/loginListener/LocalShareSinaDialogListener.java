/*
 * Receives the result of the Sina authorization that ShareController starts for a locally
 * logged-in user whose stored share token is no longer valid. On success it publishes the new
 * token in ClassStore.accessToken and stores the token and its expiry in LoginFile for later share
 * attempts. It then opens the share page with the content and picture path carried over from
 * ShareController. Failures only show a toast.
 */
package com.qualelio.loginListener;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qualelio.data.ClassStore;
import com.qualelio.data.LoginFile;
import com.qualelio.outInterface.WeiboRedirectListener;
import com.qualelio.view.SharePage;
import com.weibo.android.Oauth2AccessToken;
import com.weibo.android.WeiboAuthListener;
import com.weibo.android.WeiboDialogError;
import com.weibo.android.WeiboException;

public class LocalShareSinaDialogListener  implements WeiboAuthListener {
	private RelativeLayout relativeLayout;
	private Context context;
	private WeiboRedirectListener redirectListener;
	private LoginFile loginFile;
	private String mPicPath = "";//待分享图片
    private String mContent = "";//待分享文字
	
	public LocalShareSinaDialogListener(Context context, WeiboRedirectListener redirectListener, RelativeLayout relativeLayout, LoginFile loginFile, String content, String picPath){
		this.context = context;
		this.relativeLayout = relativeLayout;
		this.loginFile = loginFile;
		this.mContent = content;
		this.mPicPath = picPath;
		this.redirectListener = redirectListener;
	}
	
	/**
	 * The bundle supplies access_token, expires_in and uid. The expiry is read back from
	 * ClassStore.accessToken, so the assignment must come before getExpiresTime.
	 */
	public void onComplete(Bundle values) {
        String token = values.getString("access_token");
        String expires_in = values.getString("expires_in");
        String userid = values.getString("uid");
        Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in, userid);
    	ClassStore.accessToken = accessToken;
    	// The expiry comes from the token object, not the raw expires_in string. ShareController
    	// sets it back on the token with setExpiresTime.
    	Long expiresTime = ClassStore.accessToken.getExpiresTime();
    	//写入文件
    	this.loginFile.addLocalShareSina(token, expiresTime);
        // The page opens only after the token is saved and published, so it starts with the new
        // token in ClassStore.accessToken.
        SharePage sharePage = new SharePage(this.context, this.redirectListener, this.relativeLayout, mContent, mPicPath);
        sharePage.showSharePage();
    }

    /**
     * On error, cancel or exception, LoginFile is left unchanged and no page opens.
     * ClassStore.accessToken keeps whatever ShareController placed there.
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
