package com.telrirex.genius;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class loginactivity extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetupLogin();
	}
	
	@Override
	protected void onResume()
	{
		// Locks landscape on resume, but only when it is not already requested, so no extra
		// orientation change is triggered.
		if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		super.onResume();

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// If the device rotates away from landscape, landscape is requested again.
		if(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		super.onConfigurationChanged(newConfig);
	}
	
	private void SetupLogin() 
	{
	}

	public void onComplete(String arg0, String arg1) 
	{
	}

}
