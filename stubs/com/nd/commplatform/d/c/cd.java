package com.nd.commplatform.d.c;

import android.app.Activity;
import android.content.res.Configuration;

import com.nd.commplatform.widget.NdFrameInnerContent;
import com.nd.commplatform.widget.NdPlatformPanelHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the 91 SDK (a sign-in service): the content manager of a panel. It keeps the
 * registrations a(int, int) is given, in order, and the current content frame, shown in the panel's
 * view; configuration changes go to that frame.
 */
public class cd {

	final Activity activity;
	private final NdPlatformPanelHelper panel;
	public final Map<Integer, Integer> registrations = new LinkedHashMap<Integer, Integer>();
	private NdFrameInnerContent current;

	public cd(Activity activity, NdPlatformPanelHelper panel) {
		this.activity = activity;
		this.panel = panel;
	}

	public void a(int key, int value) {
		registrations.put(key, value);
	}

	public NdFrameInnerContent c() {
		return current;
	}

	/** Shows frame in the panel as the current content (null: none). */
	public void a(NdFrameInnerContent frame) {
		panel.d().removeAllViews();
		if (frame != null) {
			panel.d().addView(frame);
		}
		current = frame;
	}

	public void a(Configuration newConfig) {
		if (current != null) {
			current.dispatchConfigurationChanged(newConfig);
		}
	}
}
