package com.qualelio.outInterface;

import android.widget.RelativeLayout;

import com.qualelio.login.ShareController;

/*****************************
* 功能:
* 第三方平台微博分享
******************************/
public class ShareWeibo {
	
	/**
	 * 分享的回调接口对象
	 */
	private static WeiboRedirectListener redirectListener;
	
	/**
	 * 接受应用传过来的带输入控件的布局
	 */
	private static RelativeLayout layout;
	
	
	/**
	 * 接受应用传过来的构造方法参数 设置一些全局变量
	 * @param redirectListener
	 * @param layout
	 */
	public ShareWeibo(WeiboRedirectListener redirectListener, RelativeLayout layout){
		// Stores the arguments in static fields, so share uses whichever ShareWeibo was
		// constructed most recently.
		ShareWeibo.layout = layout;
		ShareWeibo.redirectListener = redirectListener;
	}
	
	
	/**
	 * 供应用调用的分享方法
	 * @param sharePlat 分享平台 字符串
	 * @param content 分享内容 字符串
	 * @param picPath 分享图片 路径
	 */
	public static void share(String sharePlat, String content, String picPath){
		// Reads LoginModule.context, so a LoginModule must have been constructed before sharing.
		ShareController shareController = new ShareController(LoginModule.context, redirectListener, layout, content, picPath);
		shareController.shareControl(sharePlat);
	}

}
