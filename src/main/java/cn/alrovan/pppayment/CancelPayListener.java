/*
 * Dismisses the confirmation dialog and does nothing more, so the user stays on the
 * user-information screen.
 */
package cn.alrovan.pppayment;

import android.content.DialogInterface;

/** 用户取消支付：留在用户信息画面 */
class CancelPayListener implements DialogInterface.OnClickListener
{
	final UserMessageHandler handler;

	CancelPayListener(UserMessageHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
