/*
 * Builds the first-login screen inside a host RelativeLayout that other login pages also draw
 * into, and offers three ways in: local account, Sina Weibo and Tencent Weibo. showFirstLoginGame
 * clears the host and inflates a layout looked up by name in the package from
 * CommonUtil.getPackageName(). It then wires the click handlers and sizes each view through
 * CommonLayout. Every view lookup goes through the host layout, so both helper methods work only
 * after the inflated view has been added. The clicks pass the same context and host layout on to
 * LocalLoginPage, LocalUserId or an auth listener.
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

import com.qualelio.common.CommonLayout;
import com.qualelio.common.CommonProgressDialog;
import com.qualelio.common.CommonUtil;
import com.qualelio.data.LoginFile;
import com.qualelio.loginListener.SinaAuthDialogListener;
import com.qualelio.loginListener.TencentAuthDialogListener;
import com.qualelio.outInterface.LoginParams;
import com.qualelio.url.LocalUserId;
import com.weibo.android.TencentWeibo;
import com.weibo.android.Weibo;

/**
 * 第一次登录游戏页面
 * @param context
 * 			上下文
 * @param relativeLayout
 * 			页面布局
 * @param loginFile
 * 			记录登录信息
 */
public class FirstLoginGamePage {

	private Context context;
	private RelativeLayout relativeLayout;
	/**
	 * Login record handed to both Weibo auth listeners and checked for an earlier local login; the
	 * local-login page is given a new LoginFile instead of this one.
	 */
	private LoginFile loginFile;
	private CommonUtil commonUtil;
	private CommonLayout layout;
	
	public FirstLoginGamePage(Context context,RelativeLayout relativeLayout,LoginFile loginFile) {
		this.context = context;
		this.loginFile = loginFile;
		this.relativeLayout = relativeLayout;
		this.commonUtil = new CommonUtil(context);
		this.layout = new CommonLayout(context);
	}
	
	/**
	 * 显示第一次登陆游戏页面
	 */
	public void showFirstLoginGame(){
		// Clears the page the shared host was showing, so the id lookups below find only this
		// layout's views; the local-login layout reuses the id middlePart.
		relativeLayout.removeAllViews();
		@SuppressWarnings("static-access")
		LayoutInflater li = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE); 
		// getIdentifier returns 0 when no layout of that name exists in the package, and inflating
		// resource 0 throws Resources.NotFoundException.
		View view = li.inflate(context.getResources().getIdentifier("firstlogin", "layout", CommonUtil.getPackageName()), null);
		 LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		 relativeLayout.addView(view,layoutParams);
		 // Both calls below find views through the host, so they must run after addView; neither
		 // depends on the other's work.
		 addListener_loginGame();
		 setLoginGameLayout();
	}
	
	/**
	 * 第一次登陆游戏身份选择登陆事件处理
	 */
	public void addListener_loginGame() {
		ImageView icon_phone = (ImageView) relativeLayout.findViewById(context.getResources().getIdentifier("local_h", "id", CommonUtil.getPackageName()));
		icon_phone.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//如果已经本地登陆,直接获取用户id返回
				if(loginFile.getIsLocalLogined()){
					// The static shared progress dialog is shown before the user-id request
					// starts, and this handler does not dismiss it.
					CommonProgressDialog.progressDialog.show();
					LocalUserId localUserId = new LocalUserId(context,relativeLayout);
					localUserId.fetchUserid();
				} else {
					// With no earlier local login, the host is repainted with the local-login
					// page, which replaces this page's views.
					LocalLoginPage localLoginPage = new LocalLoginPage(context,relativeLayout,new LoginFile(context));
					localLoginPage.showLocalLogin();
				}
			}
		});
		
		ImageView icon_sina = (ImageView) relativeLayout.findViewById(context.getResources().getIdentifier("sina_h", "id", CommonUtil.getPackageName()));
		icon_sina.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Both the app key and the redirect URL are static values on LoginParams; the
				// listener gets the same context, host layout and login record.
				Weibo weibo = Weibo.getInstance(LoginParams.sinaAppKey, LoginParams.sinaRedirectUrl);
				weibo.authorize(context, new SinaAuthDialogListener(context,relativeLayout,loginFile));
			}
		});
		
		ImageView icon_tencent = (ImageView) relativeLayout.findViewById(context.getResources().getIdentifier("tencent_h", "id", CommonUtil.getPackageName()));
		icon_tencent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Same flow as the Sina icon, using the Tencent key, redirect URL and listener.
				TencentWeibo tencentWeibo = TencentWeibo.getInstance(LoginParams.tencentAppKey, LoginParams.tencentRedirectUrl);
				tencentWeibo.authorize(context, new TencentAuthDialogListener(context,relativeLayout,loginFile));
			}
		});
	}
	
	/**
	 * 设置第一次登陆游戏页面布局
	 */
	public void setLoginGameLayout(){
		RelativeLayout firstLoginLayout = (RelativeLayout) relativeLayout.findViewById(context.getResources().getIdentifier("firstLoginLayout", "id", CommonUtil.getPackageName()));
		// The root panel is 787 by 551 and centred with CENTER_IN_PARENT; every view below is
		// sized with the same argument pattern of width, height, four numbers, then rule values.
		layout.commonLayout(firstLoginLayout,787,551,0,0,0,0,RelativeLayout.CENTER_IN_PARENT,-2,-3,-4);

		RelativeLayout rLayoutMiddlePart = (RelativeLayout) relativeLayout.findViewById(context.getResources().getIdentifier("middlePart", "id", CommonUtil.getPackageName()));
		layout.commonLayout(rLayoutMiddlePart,646,457,0,33,0,0,RelativeLayout.CENTER_IN_PARENT,-2,-3,-4);
		
		ImageView imageViewTitle = (ImageView) relativeLayout.findViewById(context.getResources().getIdentifier("login_game_h", "id", CommonUtil.getPackageName()));
		imageViewTitle.setScaleType(ScaleType.FIT_CENTER);
		// The title image is centred horizontally and aligned to the top of its parent, and it is
		// the view the icon row is placed below.
		layout.commonLayout(imageViewTitle,277,62,0,0,0,0,RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.ALIGN_PARENT_TOP,-3,-4);
	
		RelativeLayout relativeLayoutIcon = (RelativeLayout) relativeLayout.findViewById(context.getResources().getIdentifier("iconPart", "id", CommonUtil.getPackageName()));
		// The width is match-parent while the other views use design sizes, and the icon row is
		// placed below the title image by its resource id.
		layout.commonLayout(relativeLayoutIcon,LayoutParams.MATCH_PARENT,222,0,64,0,0,RelativeLayout.CENTER_HORIZONTAL,-2,RelativeLayout.BELOW,context.getResources().getIdentifier("login_game_h", "id", CommonUtil.getPackageName()));
	
		// All three icons are 166 by 222, filling the 222 height of the icon row; Sina is aligned
		// to the left edge and local to the right.
		ImageView imageViewSina = (ImageView) relativeLayout.findViewById(context.getResources().getIdentifier("sina_h", "id", CommonUtil.getPackageName()));
		imageViewSina.setScaleType(ScaleType.FIT_CENTER);
		layout.commonLayout(imageViewSina,166,222,0,0,0,0,RelativeLayout.ALIGN_PARENT_LEFT,-2,RelativeLayout.BELOW,context.getResources().getIdentifier("login_game_h", "id", CommonUtil.getPackageName()));
	
		ImageView imageViewTencent = (ImageView) relativeLayout.findViewById(context.getResources().getIdentifier("tencent_h", "id", CommonUtil.getPackageName()));
		imageViewTencent.setScaleType(ScaleType.FIT_CENTER);
		// Tencent is centred in the parent rather than aligned to an edge, and it is the only icon
		// with a nonzero value, 83, in the first number after its size.
		layout.commonLayout(imageViewTencent,166,222,83,0,0,0,RelativeLayout.CENTER_IN_PARENT,-2,-3,-4);
	
		ImageView imageViewLocal = (ImageView) relativeLayout.findViewById(context.getResources().getIdentifier("local_h", "id", CommonUtil.getPackageName()));
		imageViewLocal.setScaleType(ScaleType.FIT_CENTER);
		layout.commonLayout(imageViewLocal,166,222,0,0,0,0,RelativeLayout.ALIGN_PARENT_RIGHT,-2,-3,-4);
		
		ImageView imageViewWelcome = (ImageView) relativeLayout.findViewById(context.getResources().getIdentifier("welcom", "id", CommonUtil.getPackageName()));
		imageViewWelcome.setScaleType(ScaleType.FIT_CENTER);
		// The welcome strip is 472 by 34, centred horizontally and aligned to the bottom of its
		// parent.
		layout.commonLayout(imageViewWelcome,472,34,0,0,0,0,RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.ALIGN_PARENT_BOTTOM,-3,-4);


	}
	
}
