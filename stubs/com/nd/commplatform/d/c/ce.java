package com.nd.commplatform.d.c;

import com.nd.commplatform.widget.NdFrameInnerContent;

/**
 * Stand-in for the 91 SDK (a sign-in service): opens contents in the content manager it is given.
 * a(category, id, ...) shows a frame for them; a(ca) leaves the current one.
 */
public class ce {

	public static cd contentManager;

	public static void a(cd manager) {
		contentManager = manager;
	}

	public static void a(int category, int id, ca param) {
		contentManager.a(new NdFrameInnerContent(contentManager.activity, category, id));
	}

	public static void a(ca param) {
		contentManager.a((NdFrameInnerContent) null);
	}
}
