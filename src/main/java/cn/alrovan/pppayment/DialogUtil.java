/*
 * Shows a one-button alert that back presses and outside taps cannot dismiss. It is closed through
 * the OK button, which hands the caller's finish flag to the callback.
 */
package cn.alrovan.pppayment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** 提示框 */
class DialogUtil
{
	void showMessage(Context context, final DialogCallback callback, String title, String text, final boolean finish)
	{
		new AlertDialog.Builder(context).setTitle(title).setMessage(text).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						callback.onDialogClosed(finish);
					}
				}).show();
	}
}
