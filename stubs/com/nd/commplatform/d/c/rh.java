package com.nd.commplatform.d.c;

import android.content.pm.ActivityInfo;

/**
 * Stand-in for the 91 SDK (a sign-in service): platform settings. e is the orientation asked for
 * (unspecified by default); d, when set, hears that the platform went to the background.
 */
public class rh {

	public interface Listener {
		void onPlatformBackground();
	}

	public static Listener d;
	public static int e = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
}
