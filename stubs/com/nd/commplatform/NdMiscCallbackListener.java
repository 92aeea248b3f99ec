package com.nd.commplatform;

import android.content.Context;

/**
 * Stand-in for the 91 SDK (a sign-in service): where the login and pay processes end. It records
 * the last result each one was finished with (null when none).
 */
public class NdMiscCallbackListener {

	public static Integer loginResult;
	public static Integer payResult;

	public static void finishLoginProcess(Context ctx, int result) {
		loginResult = result;
	}

	public static void finishPayProcess(int result) {
		payResult = result;
	}
}
