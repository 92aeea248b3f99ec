package com.nd.commplatform.d.c;

import android.os.Bundle;

/**
 * Stand-in for the 91 SDK (a sign-in service): the platform's saved state. a(Bundle) writes it into
 * an activity's state, b(Bundle) takes it back, i() gives what there is (null when nothing).
 */
public class c {

	private static final c instance = new c();
	private static final String KEY = c.class.getName();

	public Bundle state;

	public static c a() {
		return instance;
	}

	public void a(Bundle outState) {
		outState.putBundle(KEY, state);
	}

	public void b(Bundle savedState) {
		state = savedState == null ? null : savedState.getBundle(KEY);
	}

	public Bundle i() {
		return state;
	}
}
