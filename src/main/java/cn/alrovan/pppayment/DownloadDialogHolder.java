/*
 * Asks whether to download the newer plugin version held in the activity's updateInfo. Confirming
 * passes the target file path to a DownloadConfirmListener, and declining continues to payment.
 * The dialog cannot be cancelled, so the user has to pick one of the two.
 */
package cn.alrovan.pppayment;

import android.app.AlertDialog;
import android.content.DialogInterface;

/** 提示用户下载新版本插件的对话框 */
class DownloadDialogHolder
{
	final InitialAct activity;

	DownloadDialogHolder(InitialAct activity)
	{
		this.activity = activity;
	}

	void show(String filePath)
	{
		new AlertDialog.Builder(activity).setTitle("发现新版本")
				.setMessage("支付插件有新版本" + activity.updateInfo.getVersion() + "，是否立即下载？")
				.setCancelable(false)
				.setPositiveButton("立即下载", new DownloadConfirmListener(this, filePath))
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						activity.toPayment(); // 不更新，继续支付
					}
				}).show();
	}
}
