/*
 * Shows the local-login screen in the same shared host RelativeLayout used by the first-login
 * page. showLocalLogin clears the host, inflates the locallogin layout by name, sizes its views
 * through CommonLayout and then attaches handlers to the login and back images. Login shows the
 * shared progress dialog and asks LocalUserId to fetch a user id; back calls LoginModule.doLogin.
 * Views are looked up by id through the host, so setLocalLogin and addListener_localLogin only
 * work after showLocalLogin has added the inflated view.
 */
package com.qualelio.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.qualelio.common.CommonLayout;
import com.qualelio.common.CommonProgressDialog;
import com.qualelio.common.CommonUtil;
import com.qualelio.data.LoginFile;
import com.qualelio.outInterface.LoginModule;
import com.qualelio.url.LocalUserId;

/**
 * 本地登录界面
 */
public class LocalLoginPage {

	private Context context;
	private RelativeLayout relativeLayout;
	private CommonUtil commonUtil;
	private CommonLayout layout;
		
	public LocalLoginPage(Context context,RelativeLayout relativeLayout, LoginFile loginFile) {
		this.context = context;
		this.relativeLayout = relativeLayout;
		this.commonUtil = new CommonUtil(context);
		this.layout = new CommonLayout(context);
	}
	
	/**
	 * 显示本地登陆界面
	 */
	public void showLocalLogin(){
		// Removing the previous page first keeps the lookups from hitting a stale view, since the
		// first-login layout also has a view with id middlePart.
		relativeLayout.removeAllViews();
		@SuppressWarnings("static-access")
		LayoutInflater li = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE); 
		View view = li.inflate(context.getResources().getIdentifier("locallogin", "layout", CommonUtil.getPackageName()), null);
		 LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 relativeLayout.addView(view,layoutParams);
		 // Layout is applied before the listeners here, the reverse of the first-login page; both
		 // only need the view already added.
		 setLocalLogin();
		 addListener_localLogin();
	}
	
	/**
	 * 设置本地登陆布局
	 */
	public void setLocalLogin(){
		RelativeLayout localLoginLayout = (RelativeLayout) relativeLayout.findViewById(context.getResources().getIdentifier("localLoginLayout", "id", CommonUtil.getPackageName()));
		layout.commonLayout(localLoginLayout,787,551,0,0,0,0,RelativeLayout.CENTER_IN_PARENT,-2,-3, -4);

		RelativeLayout rLayoutMiddlePart = (RelativeLayout) relativeLayout.findViewById(context.getResources().getIdentifier("middlePart", "id", CommonUtil.getPackageName()));
		// The middle part is 644 by 416, slightly smaller than the first-login page's 646 by 457.
		layout.commonLayout(rLayoutMiddlePart,644,416,0,33,0,0,RelativeLayout.CENTER_IN_PARENT,-2,-3,-4);
		
		ImageView imageViewTitle = (ImageView) relativeLayout.findViewById(context.getResources().getIdentifier("native_login", "id", CommonUtil.getPackageName()));
		imageViewTitle.setScaleType(ScaleType.FIT_CENTER);
		layout.commonLayout(imageViewTitle,277,62,0,0,0,0,RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.ALIGN_PARENT_TOP,-3,-4);
		
		RelativeLayout scrollBg = (RelativeLayout) relativeLayout.findViewById(context.getResources().getIdentifier("whitebox_a", "id", CommonUtil.getPackageName()));
		// The white box is 642 by 285, centred horizontally and placed below the title image by
		// the title's resource id.
		layout.commonLayout(scrollBg,642,285,0,17,0,0,RelativeLayout.CENTER_HORIZONTAL,-2,RelativeLayout.BELOW,context.getResources().getIdentifier("native_login", "id", CommonUtil.getPackageName()));

		TextView localTipTextView = (TextView) relativeLayout.findViewById(context.getResources().getIdentifier("localTip", "id", CommonUtil.getPackageName()));
		layout.commonLayout(localTipTextView,550,250,0,30, 0, 0, RelativeLayout.CENTER_HORIZONTAL,-2, -3, -4);
		// The tip text gets a fixed font size of 32 through CommonLayout.setFontSize, after its
		// 550 by 250 box is set.
		layout.setFontSize(localTipTextView, 32);
		
		RelativeLayout relativeLayoutBtnPart = (RelativeLayout) relativeLayout.findViewById(context.getResources().getIdentifier("btnPart", "id", CommonUtil.getPackageName()));
		// The button row sits below the white box, with -30 in the slot where the white box uses
		// 17, unlike the zero or positive values elsewhere.
		layout.commonLayout(relativeLayoutBtnPart,558,83,0,-30,0,0,RelativeLayout.CENTER_HORIZONTAL,-2,RelativeLayout.BELOW,context.getResources().getIdentifier("whitebox_a", "id", CommonUtil.getPackageName()));
	
		ImageView imageViewBack = (ImageView) relativeLayout.findViewById(context.getResources().getIdentifier("back_h", "id", CommonUtil.getPackageName()));
		imageViewBack.setScaleType(ScaleType.FIT_CENTER);
		// The back and login buttons are both 191 by 75 and share the top edge of the button row;
		// back is aligned to its left edge.
		layout.commonLayout(imageViewBack,191,75,0,0,0,0,RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.ALIGN_PARENT_TOP,-3,-4);
	
		ImageView imageViewLogin = (ImageView) relativeLayout.findViewById(context.getResources().getIdentifier("box_bh", "id", CommonUtil.getPackageName()));
		imageViewLogin.setScaleType(ScaleType.FIT_CENTER);
		layout.commonLayout(imageViewLogin,191,75,0,0,0,0,RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.ALIGN_PARENT_TOP,-3,-4);
	}
	
	/**
	 * 本地登陆事件处理
	 */
	public void addListener_localLogin() {
		ImageView login_btn = (ImageView) relativeLayout.findViewById(context.getResources().getIdentifier("box_bh", "id", CommonUtil.getPackageName()));
		login_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The static shared progress dialog is shown before the user-id fetch starts; this
				// handler does not dismiss it.
				CommonProgressDialog.progressDialog.show();
				LocalUserId localUserId = new LocalUserId(context,relativeLayout);
				localUserId.fetchUserid();
			}
		});
		ImageView cancel_btn = (ImageView) relativeLayout.findViewById(context.getResources().getIdentifier("back_h", "id", CommonUtil.getPackageName()));
		cancel_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Back hands control to LoginModule.doLogin without clearing the host here.
				LoginModule.doLogin();
			}
		});
	}
	
}
