package com.nd.commplatform.entry;

import android.content.Context;

/** Stand-in for the 91 SDK (a sign-in service): the app info handed to the platform. */
public class NdAppInfo {

	public Context ctx;

	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}
}
