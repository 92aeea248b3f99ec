/*
 * Hosts the platform's panel screen and drives it from the intent that started it. onCreate either
 * initializes the SDK, calls qx.a and finishes at once when the app id is not positive, or builds
 * an NdPlatformPanelHelper and a cd content manager and opens the view named by the intent extras.
 * Key presses and activity results go first to the frame returned by contentManager.c(). finish()
 * releases the panel and hands stored login and pay results to NdMiscCallbackListener, while saved
 * state round-trips through c.a().
 */
package com.nd.commplatform.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.d.c.c;
import com.nd.commplatform.d.c.ca;
import com.nd.commplatform.d.c.cd;
import com.nd.commplatform.d.c.ce;
import com.nd.commplatform.d.c.my;
import com.nd.commplatform.d.c.qx;
import com.nd.commplatform.d.c.rh;
import com.nd.commplatform.d.c.ro;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.widget.NdFrameInnerContent;
import com.nd.commplatform.widget.NdPlatformPanelHelper;

public class SNSLoginActivity extends Activity {
	protected NdPlatformPanelHelper panelHelper;
	protected cd contentManager;
	private boolean controlCenterMode;

	/**
	 * For key 1 the stored value is read with ro.d and ro.b is called on keys 1 and 3 before
	 * finishLoginProcess; key 2 is read, passed to ro.b and then given to finishPayProcess.
	 */
	private void dispatchPendingResults() {
		ro.c();
		if (ro.c(1)) {
			int iResult = ro.d(1);
			ro.b(1);
			ro.b(3);
			NdMiscCallbackListener.finishLoginProcess(this, iResult);
		}
		if (ro.c(2)) {
			int iResult = ro.d(2);
			ro.b(2);
			NdMiscCallbackListener.finishPayProcess(iResult);
		}
	}

	/**
	 * The platform is initialized with 0 and an NdAppInfo whose context is this activity.
	 */
	private void initSdk(Bundle savedState) {
		NdAppInfo info = new NdAppInfo();
		info.setCtx(this);
		NdCommplatform.getInstance().initial(0, info);
	}

	private void applyRequestedOrientation() {
		// rh.e is applied only when it is not SCREEN_ORIENTATION_UNSPECIFIED (-1), so in that case
		// the activity keeps its default orientation.
		if (rh.e != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
			this.setRequestedOrientation(rh.e);
		}
	}

	@Override
	public void finish() {
		// After super.finish() the panel is released and pending results are dispatched. rh.d, if
		// set, gets onPlatformBackground last.
		super.finish();
		// panelHelper is null when onCreate exited early, and nulling it here makes a second
		// finish() skip e().
		if (panelHelper != null) {
			panelHelper.e();
			panelHelper = null;
		}
		dispatchPendingResults();
		if (rh.d != null) {
			rh.d.onPlatformBackground();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// contentManager stays null after the early exit in onCreate, so results are then dropped.
		if (null != contentManager) {
			NdFrameInnerContent frame = contentManager.c();
			if (frame != null) {
				frame.a(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (null != contentManager) {
			contentManager.a(newConfig);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A non-positive app id takes this path.
		if (NdCommplatform.getInstance().getAppId() <= 0) {
			initSdk(savedInstanceState);
			qx.a(this, my.j.aR);
			this.finish();
			return;
		}

		panelHelper = new NdPlatformPanelHelper();
		panelHelper.a(this);

		applyRequestedOrientation();
		setContentView(panelHelper.d());
		contentManager = new cd(this, panelHelper);

		// The content manager is registered with ce and given its five index pairs (0→1 … 4→5)
		// before ce.a(category, id, null) opens the first view.
		ce.a(contentManager);
		contentManager.a(0, 1);
		contentManager.a(1, 2);
		contentManager.a(2, 3);
		contentManager.a(3, 4);
		contentManager.a(4, 5);
		
		// Missing extras default to false for control-center mode and -1 for both category and
		// view.
		controlCenterMode = getIntent().getBooleanExtra(
				"intent_control_center", false);
		int category = getIntent().getIntExtra("intent_category", -1);
		int id = getIntent().getIntExtra("intent_view", -1);
		panelHelper.b(category);
		ce.a(category, id, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (null != contentManager) {
			NdFrameInnerContent frame = contentManager.c();
			// A frame that consumes the key stops all further handling here.
			if (frame != null && frame.onKeyDown(keyCode, event) == true) {
				return true;
			}
			switch (keyCode) {
			// ret stays true and super.onKeyDown is skipped, so Back never reaches Activity's
			// default finish; ce.a receives a null ca instead.
			case KeyEvent.KEYCODE_BACK:
				ce.a((ca) null);
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);	
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// c.a() restores its state before the SDK is re-initialized, and the activity closes if
		// c.a().i() is still null afterwards.
		c.a().b(savedInstanceState);
		initSdk(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
		if (c.a().i() == null) {
			this.finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// c.a() writes its state into the bundle before the framework adds its own.
		c.a().a(outState);
		super.onSaveInstanceState(outState);
	}
}
