/*
 * Retargets the thread's intent at BankcardPayAct and starts it from the thread's activity for a
 * result, with request code 0.
 */
package cn.alrovan.pppayment;

/** 授权检查通过：进入银行卡支付 */
class AuthCheckRunnable implements Runnable
{
	final PayRouteThread thread;

	AuthCheckRunnable(PayRouteThread thread)
	{
		this.thread = thread;
	}

	@Override
	public void run()
	{
		thread.intent.setClass(thread.activity, BankcardPayAct.class);
		thread.activity.startActivityForResult(thread.intent, 0);
	}
}
