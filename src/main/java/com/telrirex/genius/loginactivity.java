/*
 * Shows a login screen in a Cocos2d-x activity that is held in landscape, and receives the outcome
 * through the RedirectListener callbacks. On creation it places a full-screen RelativeLayout over
 * the content and gives it to a new LoginModule before login starts.
 */
package com.telrirex.genius;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.qualelio.outInterface.LoginModule;
import com.qualelio.outInterface.RedirectListener;

import org.cocos2dx.lib.Cocos2dxActivity;

public class loginactivity extends Cocos2dxActivity implements RedirectListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetupLogin();
	}
	
	@Override
	protected void onResume()
	{
		// Landscape is requested before super.onResume; onConfigurationChanged applies the same
		// check to each new configuration.
		if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		super.onResume();

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		if(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		super.onConfigurationChanged(newConfig);
	}
	
	private void SetupLogin() 
	{
		RelativeLayout layout = new RelativeLayout(this);
		addContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// This activity is passed twice, as the context and as the listener for onComplete and
		// onErro; doLogin is then called statically.
		new LoginModule(this, layout, this);
		LoginModule.doLogin();
	}

	public void onComplete(String userid, String session) 
	{
	}

	public void onErro(int erroCode) 
	{
	}

}
