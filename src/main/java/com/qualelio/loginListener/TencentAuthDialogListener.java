/*
 * Handles the Tencent authorization result during login. On success it builds a token from
 * access_token, expires_in and openid, stores it in ClassStore.accessToken tagged "tencent", and
 * passes the nick from the bundle to TencentUserId to fetch the user id. On error, cancel or
 * exception, it shows a toast and passes "netExp" to CommonErroDo. Unlike the Sina listeners,
 * these handlers do not touch CommonProgressDialog.
 */
package com.qualelio.loginListener;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qualelio.common.CommonErroDo;
import com.qualelio.data.ClassStore;
import com.qualelio.data.LoginFile;
import com.qualelio.url.TencentUserId;
import com.weibo.android.Oauth2AccessToken;
import com.weibo.android.WeiboAuthListener;
import com.weibo.android.WeiboDialogError;
import com.weibo.android.WeiboException;

public class TencentAuthDialogListener  implements WeiboAuthListener {
	private RelativeLayout relativeLayout;
	private Context context;
	
	public TencentAuthDialogListener(Context context, RelativeLayout relativeLayout, LoginFile loginFile){
		this.context = context;
		this.relativeLayout = relativeLayout;
	}

	/**
	 * The nick comes straight from the authorization bundle and is handed to TencentUserId. The
	 * token is tagged "tencent" before that fetch starts.
	 */
	public void onComplete(Bundle values) {
        String token = values.getString("access_token");
        values.getString("refresh_token");
        String expires_in = values.getString("expires_in");
        String userid = values.getString("openid");
        String nick = values.getString("nick");
        Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in, userid);
    	ClassStore.accessToken = accessToken;//该类中的变量为静态类
    	ClassStore.accessToken.setPlat("tencent");
    	//获取腾讯userid
    	TencentUserId tencentUserId = new TencentUserId(this.context, this.relativeLayout, nick);
    	tencentUserId.fetchUserid();
    }

    /**
     * The toast is shown first, then CommonErroDo receives "netExp". The same sequence runs in
     * onCancel and onWeiboException.
     */
    public void onError(WeiboDialogError e) {
        Toast.makeText(this.context.getApplicationContext(),
                "网络异常，请检查您的网络。", Toast.LENGTH_LONG).show();
        CommonErroDo erroDo = new CommonErroDo(this.context, this.relativeLayout);
		erroDo.doErro("netExp");
    }

    public void onCancel() {
        Toast.makeText(this.context.getApplicationContext(), "Auth cancel",
                Toast.LENGTH_LONG).show();
        CommonErroDo erroDo = new CommonErroDo(this.context, this.relativeLayout);
		erroDo.doErro("netExp");
    }

    /**
     * Only the toast differs from onError, and it carries the exception message.
     */
    public void onWeiboException(WeiboException e) {
        Toast.makeText(this.context.getApplicationContext(),
                "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        CommonErroDo erroDo = new CommonErroDo(this.context, this.relativeLayout);
		erroDo.doErro("netExp");
    }
}
