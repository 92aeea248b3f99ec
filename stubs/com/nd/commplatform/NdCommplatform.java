package com.nd.commplatform;

import com.nd.commplatform.entry.NdAppInfo;

/**
 * Stand-in for the 91 SDK (a sign-in service): the platform object. It keeps the app id and the app
 * info it was last initialised with; the app id is 0 until initial(...) is given another.
 */
public class NdCommplatform {

	private static final NdCommplatform instance = new NdCommplatform();

	private int appId;
	public NdAppInfo appInfo;

	public static NdCommplatform getInstance() {
		return instance;
	}

	public void initial(int appId, NdAppInfo info) {
		this.appId = appId;
		this.appInfo = info;
	}

	public int getAppId() {
		return appId;
	}
}
