package com.nd.commplatform.d.c;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the 91 SDK (a sign-in service): pending results, kept by key. c() gives them all,
 * c(key) tells whether one is pending, d(key) reads it, b(key) drops it.
 */
public class ro {

	private static final Map<Integer, Integer> pending = new HashMap<Integer, Integer>();

	public static Map<Integer, Integer> c() {
		return pending;
	}

	public static boolean c(int key) {
		return pending.containsKey(key);
	}

	public static int d(int key) {
		return pending.get(key);
	}

	public static void b(int key) {
		pending.remove(key);
	}
}
