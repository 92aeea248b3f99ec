package com.nd.commplatform.d.c;

import android.content.Context;

/**
 * Stand-in for the 91 SDK (a sign-in service): gives a notice. It keeps the last context and notice
 * it was given (the stand-in has no text for it).
 */
public class qx {

	public static Context context;
	public static int notice;

	public static void a(Context ctx, int notice) {
		context = ctx;
		qx.notice = notice;
	}
}
