/*
 * Starts BankcardPayAct from the handler's activity for a result, with request code 0, using the
 * intent given at construction.
 */
package cn.alrovan.pppayment;

import android.content.DialogInterface;
import android.content.Intent;

/** 用户确认支付金额：进入银行卡支付 */
class ConfirmPayListener implements DialogInterface.OnClickListener
{
	final UserMessageHandler handler;

	/**
	 * Retargeted at BankcardPayAct on click. Its extras must already hold what BankcardPayAct
	 * reads in onCreate.
	 */
	private final Intent intent;

	ConfirmPayListener(UserMessageHandler handler, Intent intent)
	{
		this.handler = handler;
		this.intent = intent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		intent.setClass(handler.activity, BankcardPayAct.class);
		handler.activity.startActivityForResult(intent, 0);
	}
}
