/*
 * Each construction builds a ProgressDialog for the given context with a "logging in, please wait"
 * message and stores it in the static progressDialog, replacing any earlier one.
 */
package com.qualelio.common;

import android.app.ProgressDialog;
import android.content.Context;

/*****************************
* 功能:
* 全局的进度框
******************************/
public class CommonProgressDialog {

	public static ProgressDialog progressDialog;

	public CommonProgressDialog(Context context){
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在登录，请稍候...");
	}
}
