/*
 * Runs the native game in a Cocos2d-x activity and loads the gamelogic library when the class is
 * loaded. On creation it keeps the screen on and initialises the billing manager singleton with
 * this activity. Each visible period is wrapped in an analytics session, and the orientation is
 * set back to portrait on resume and on each configuration change.
 */
package com.telrirex.genius;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.telrirex.genius.MMBilling.MMBillingManager;
import com.flurry.android.FlurryAgent;

import org.cocos2dx.lib.Cocos2dxActivity;

public class geniusMMBilling extends Cocos2dxActivity {

	RelativeLayout relativeLayout;
	static {System.loadLibrary("gamelogic");}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// The shared manager is fetched and cast, then handed this activity only after
		// super.onCreate has finished the Cocos2d-x setup.
		MMBillingManager man = (MMBillingManager)MMBillingManager.GetMMBillingManager();
		
		man.Init(this);
	}

	public void Login(String password,String mmLogCode){
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		// The session ends before super.onStop, the reverse of onStart, where it begins after
		// super.onStart.
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	@Override
	protected void onResume()
	{
		if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		super.onResume();

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		if(newConfig.orientation != Configuration.ORIENTATION_PORTRAIT)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		super.onConfigurationChanged(newConfig);
	}
}
