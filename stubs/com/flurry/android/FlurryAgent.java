package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics agent: it keeps count of the sessions open on this device and
 * sends nothing anywhere.
 */
public final class FlurryAgent {

	/** Sessions started and not yet ended. */
	public static int openSessions;

	private FlurryAgent() {
	}

	public static synchronized void onStartSession(Context context, String apiKey) {
		openSessions++;
	}

	public static synchronized void onEndSession(Context context) {
		if (openSessions > 0) {
			openSessions--;
		}
	}
}
