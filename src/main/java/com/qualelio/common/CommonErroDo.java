/*
 * Turns a RelativeLayout into a login-error page. doErro clears the container and inflates the
 * loginerro layout, found by name in the package that CommonUtil reports. It sizes the page
 * through CommonLayout, picks the message from the error code and wires the back button to
 * LoginModule.doLogin.
 */
package com.qualelio.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualelio.outInterface.LoginModule;

/*****************************
* 功能:
* 登陆出错页面：显示错误并可返回登陆
******************************/
public class CommonErroDo {

	private Context context;
	private RelativeLayout relativeLayout;

	public CommonErroDo(Context context, RelativeLayout relativeLayout){
		this.context = context;
		this.relativeLayout = relativeLayout;
	}

	/**
	 * @param erroCode "netExp"：网络异常  "connectTimeout"：连接超时
	 */
	public void doErro(String erroCode){
		// Existing children are removed, so the error page replaces the current content instead of
		// overlaying it.
		relativeLayout.removeAllViews();
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(context.getResources().getIdentifier("loginerro", "layout", CommonUtil.getPackageName()), null);
		relativeLayout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		CommonLayout layout = new CommonLayout(context);
		// Sizes are in 960-wide design units scaled to the screen. Margins are 0, and the negative
		// arguments skip the extra rules, leaving only centering.
		layout.commonLayout(view, 787, 551, 0, 0, 0, 0, RelativeLayout.CENTER_IN_PARENT, -2, -3, -4);

		// Looked up in the container after inflation, so these ids must exist in loginerro.
		TextView erroTip = (TextView) relativeLayout.findViewById(context.getResources().getIdentifier("erroTip", "id", CommonUtil.getPackageName()));
		// Only "connectTimeout" gets the timeout text. "netExp", null or any other code shows the
		// network message.
		if("connectTimeout".equals(erroCode)){
			erroTip.setText("连接服务器超时，请稍后重试");
		}else{
			erroTip.setText("网络异常，请检查您的网络");
		}
		// Given in design units: 32 becomes 36 px on a 1080-px-wide screen.
		layout.setFontSize(erroTip, 32);

		Button backBtn = (Button) relativeLayout.findViewById(context.getResources().getIdentifier("erroBack", "id", CommonUtil.getPackageName()));
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//返回登陆
				LoginModule.doLogin();
			}
		});
	}
}
