/*
 * When the user confirms the update dialog, this builds a spinner-style progress dialog on the
 * holder's activity, titled with the update's version, then starts downloading the update URL into
 * the file path given at construction.
 */
package cn.alrovan.pppayment;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class DownloadConfirmListener implements DialogInterface.OnClickListener
{
	final DownloadDialogHolder owner;

	private final String filePath;

	DownloadConfirmListener(DownloadDialogHolder owner, String filePath)
	{
		this.owner = owner;
		this.filePath = filePath;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// 引导用户去下载
		owner.activity.progressDialog = new ProgressDialog(owner.activity);
		owner.activity.progressDialog.setTitle("正在下载");
		owner.activity.progressDialog.setMessage("正在下载" + owner.activity.updateInfo.getVersion() + "版本，请稍候...");
		owner.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		owner.activity.startDownload(owner.activity.updateInfo.getDownloadUrl(), filePath);
	}
}
