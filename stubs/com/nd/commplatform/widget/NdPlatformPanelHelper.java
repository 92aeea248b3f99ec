package com.nd.commplatform.widget;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the 91 SDK (a sign-in service): the panel. a(...) makes its view for an activity,
 * d() gives it, b(...) keeps the category shown, e() releases the view.
 */
public class NdPlatformPanelHelper {

	private ViewGroup view;
	public int category;

	public void a(Activity activity) {
		view = new FrameLayout(activity);
	}

	public ViewGroup d() {
		return view;
	}

	public void b(int category) {
		this.category = category;
	}

	public void e() {
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		view = null;
	}
}
