package com.nd.commplatform.d.c;

/** Stand-in for the 91 SDK (a sign-in service): the value handed to qx.a(...) as the notice. */
public class my {

	public static final class j {
		public static int aR = 1;
	}
}
