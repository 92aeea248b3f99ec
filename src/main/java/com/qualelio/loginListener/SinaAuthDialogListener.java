/*
 * Handles the Sina authorization result during login. On success it builds a token from the
 * bundle, tags it with the platform "sina" in the shared ClassStore.accessToken, and starts
 * SinaNick to fetch the nickname. On error, cancel or exception, it dismisses the shared progress
 * dialog if it is showing, shows a toast, and passes "netExp" to CommonErroDo with the same
 * context and layout. The LoginFile constructor argument is not kept.
 */
package com.qualelio.loginListener;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qualelio.common.CommonErroDo;
import com.qualelio.common.CommonProgressDialog;
import com.qualelio.data.ClassStore;
import com.qualelio.data.LoginFile;
import com.qualelio.url.SinaNick;
import com.weibo.android.Oauth2AccessToken;
import com.weibo.android.WeiboAuthListener;
import com.weibo.android.WeiboDialogError;
import com.weibo.android.WeiboException;

public class SinaAuthDialogListener  implements WeiboAuthListener {
	private RelativeLayout relativeLayout;
	private Context context;
	
	public SinaAuthDialogListener(Context context, RelativeLayout relativeLayout, LoginFile loginFile){
		this.context = context;
		this.relativeLayout = relativeLayout;
	}
	
	/**
	 * The bundle supplies access_token, expires_in and uid. The platform tag is set on the stored
	 * token before SinaNick runs, so the nickname fetch starts with the new token already in
	 * ClassStore.
	 */
	public void onComplete(Bundle values) {
        String token = values.getString("access_token");
        String expires_in = values.getString("expires_in");
        String userid = values.getString("uid");
        Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in, userid);
    	ClassStore.accessToken = accessToken;//该类中的变量为静态类
    	ClassStore.accessToken.setPlat("sina");
    	//获取新浪昵称
    	SinaNick sinaNickListener = new SinaNick(this.context, this.relativeLayout);
    	sinaNickListener.fetchNick();
    }

    public void onError(WeiboDialogError e) {
    	// The isShowing check means the shared CommonProgressDialog.progressDialog is dismissed
    	// only when it is actually up. The same check is repeated in each failure callback.
    	if(CommonProgressDialog.progressDialog.isShowing()) CommonProgressDialog.progressDialog.dismiss();
        Toast.makeText(this.context.getApplicationContext(),
                "网络异常，请检查您的网络", Toast.LENGTH_LONG).show();
        CommonErroDo erroDo = new CommonErroDo(this.context, this.relativeLayout);
		erroDo.doErro("netExp");
    }

    /**
     * Cancelling is handled like a network error, with its own toast, including the "netExp"
     * handling.
     */
    public void onCancel() {
    	if(CommonProgressDialog.progressDialog.isShowing()) CommonProgressDialog.progressDialog.dismiss();
        Toast.makeText(this.context.getApplicationContext(), "Auth cancel",
                Toast.LENGTH_LONG).show();
        CommonErroDo erroDo = new CommonErroDo(this.context, this.relativeLayout);
		erroDo.doErro("netExp");
    }

    /**
     * The exception message is appended to the toast text, followed by the same "netExp" handling
     * as the other failures.
     */
    public void onWeiboException(WeiboException e) {
    	if(CommonProgressDialog.progressDialog.isShowing()) CommonProgressDialog.progressDialog.dismiss();
        Toast.makeText(this.context.getApplicationContext(),
                "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        CommonErroDo erroDo = new CommonErroDo(this.context, this.relativeLayout);
		erroDo.doErro("netExp");
    }
}
