/*
 * Entry screen that checks the server for a newer plugin before payment starts. onCreate fetches
 * the version record on a background thread and then, on the UI thread, either offers the download
 * or moves on; a failed check counts as no update. A download ends in onDownloadFinished, which
 * either hands the APK to the system installer or continues to payment. toPayment and the install
 * path both finish this activity.
 */
package cn.alrovan.pppayment;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;
import cn.alrovan.pppayment.global.HttpClientHolder;

/** 插件入口：检查插件版本，有新版本时提示下载，否则进入支付 */
public class InitialAct extends Activity
{
	/**
	 * The server's version must compare higher than this value, part by part, for the update
	 * dialog to appear.
	 */
	static final String VERSION = "1.0.0"; // 本插件版本

	/**
	 * Created by ProgressDialog.show in onCreate and shown again by startDownload.
	 */
	ProgressDialog progressDialog;
	/**
	 * Set only when a newer version is found, and before the download dialog is built, because
	 * DownloadDialogHolder reads its version for the message.
	 */
	UpdateInfo updateInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		progressDialog = ProgressDialog.show(this, "", "正在检查插件版本，请稍候...");
		new Thread()
		{
			@Override
			public void run()
			{
				UpdateInfo info = null;
				try
				{
					HttpGet get = new HttpGet(PaymentClient.SERVER_URL + "/pppayment/version");
					// Runs off the UI thread because the shared client blocks, up to the timeouts
					// set in HttpClientHolder.
					JSONObject reply = new JSONObject(EntityUtils.toString(HttpClientHolder.httpClient.execute(get).getEntity(), "UTF-8"));
					info = new UpdateInfo(reply.getString("version"), reply.getString("downloadUrl"));
				}
				catch (IOException e)
				{
					e.printStackTrace(); // 无法检查版本时按无新版本处理
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				// Copied into a final local so the UI-thread runnable can capture it.
				final UpdateInfo result = info;
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						progressDialog.dismiss();
						if (result != null && isNewer(result.getVersion(), VERSION))
						{
							updateInfo = result;
							// The APK name carries the server's version, for example
							// pppayment_1.0.1.apk in the app's external files directory.
							String filePath = new File(getExternalFilesDir(null), "pppayment_" + result.getVersion() + ".apk").getPath();
							new DownloadDialogHolder(InitialAct.this).show(filePath);
						}
						else
						{
							toPayment();
						}
					}
				});
			}
		}.start();
	}

	/** 版本号逐段按数字比较 */
	private static boolean isNewer(String version, String current)
	{
		// Parts are compared as integers, and the first part that differs decides. "1.0.10" beats
		// "1.0.9" because 10 > 9. A missing part counts as 0, so "1.0" against "1.0.0" returns
		// false.
		String[] versionParts = version.split("\\.");
		String[] currentParts = current.split("\\.");
		for (int i = 0; i < Math.max(versionParts.length, currentParts.length); i++)
		{
			int x = i < versionParts.length ? Integer.parseInt(versionParts[i]) : 0;
			int y = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
			if (x != y)
			{
				return x > y;
			}
		}
		// Equal versions are not newer, so no prompt is shown.
		return false;
	}

	void startDownload(String url, String filePath)
	{
		progressDialog.show();
		new FileDownloadThread(this, url, filePath).start();
	}

	/** 下载线程结束时调用 */
	void onDownloadFinished(final String filePath, final boolean ok)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				progressDialog.dismiss();
				if (ok)
				{
					// 交给系统安装新版本
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// ACTION_VIEW with the Android package MIME type lets the system installer
					// open the downloaded file, and this screen then finishes.
					intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
					startActivity(intent);
					finish();
				}
				else
				{
					Toast.makeText(InitialAct.this, "新版本下载失败，请检查网络后重试！", Toast.LENGTH_LONG).show();
					// A failed download does not block payment.
					toPayment();
				}
			}
		});
	}

	/** 进入支付 */
	void toPayment()
	{
		// Finishing here keeps the version-check screen off the back stack.
		startActivity(new Intent(this, UserMessageAct.class));
		finish();
	}
}
