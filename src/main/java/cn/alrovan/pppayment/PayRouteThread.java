/*
 * Runs the activity's accreditation check off the UI thread. A result of 0 posts an
 * AuthCheckRunnable to the activity's handler, and any other result goes to handlePayError with
 * false.
 */
package cn.alrovan.pppayment;

import android.content.Intent;

class PayRouteThread extends Thread
{
	final UserMessageAct activity;
	
	Intent intent;

	PayRouteThread(UserMessageAct activity, Intent intent)
	{
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void run()
	{
		super.run();
		int accreditResult = activity.checkAccredit();
		if (accreditResult == 0)
		{
			activity.handler.post(new AuthCheckRunnable(this));
		}
		else
		{
			activity.handlePayError(accreditResult, false);
		}
	}
}
