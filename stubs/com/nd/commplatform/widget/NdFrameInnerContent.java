package com.nd.commplatform.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

/**
 * Stand-in for the 91 SDK (a sign-in service): one content frame shown in the panel, for a category
 * and a view id. Keys reach it through onKeyDown and configuration changes through the view's own
 * dispatch; a(...) is where a content takes activity results (this plain frame takes none).
 */
public class NdFrameInnerContent extends FrameLayout {

	public final int category;
	public final int id;

	public NdFrameInnerContent(Context context, int category, int id) {
		super(context);
		this.category = category;
		this.id = id;
	}

	public void a(int requestCode, int resultCode, Intent data) {
	}
}
