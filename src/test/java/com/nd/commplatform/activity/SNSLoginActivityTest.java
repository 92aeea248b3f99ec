/*
 * Exercises SNSLoginActivity's start-up, forwarding and shutdown under Robolectric, using static
 * state that the tests set and read directly. start initialises NdCommplatform with an app id
 * before building the activity and can restore a saved bundle. Id 0 takes a path that closes at
 * once, and any other id shows the panel and content. reset clears the shared statics first,
 * because they outlive each activity and one test's leftovers could otherwise satisfy another
 * test's checks.
 */
package com.nd.commplatform.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.d.c.c;
import com.nd.commplatform.d.c.ce;
import com.nd.commplatform.d.c.my;
import com.nd.commplatform.d.c.qx;
import com.nd.commplatform.d.c.rh;
import com.nd.commplatform.d.c.ro;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.widget.NdFrameInnerContent;
import com.nd.commplatform.widget.NdPlatformPanelHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SNSLoginActivityTest {

	@Before
	public void reset() {
		NdCommplatform.getInstance().initial(0, null);
		qx.context = null;
		ce.contentManager = null;
		c.a().state = null;
		ro.c().clear();
		rh.d = null;
		NdMiscCallbackListener.loginResult = null;
		NdMiscCallbackListener.payResult = null;
	}

	private static SNSLoginActivity start(int appId, Intent intent, Bundle saved) {
		NdCommplatform.getInstance().initial(appId, new NdAppInfo());
		ActivityController<SNSLoginActivity> controller = Robolectric.buildActivity(SNSLoginActivity.class, intent);
		// A null bundle means a fresh start; a non-null one, even an empty one, goes through
		// restoration.
		return (saved == null ? controller.setup() : controller.setup(saved)).get();
	}

	@Test
	public void noAppIdInitialisesGivesNoticeAndCloses() {
		SNSLoginActivity activity = start(0, new Intent(), null);
		assertSame(activity, NdCommplatform.getInstance().appInfo.ctx);
		assertSame(activity, qx.context);
		assertEquals(my.j.aR, qx.notice);
		// With id 0 the activity registers itself as context and finishes without creating a panel
		// or a content manager.
		assertTrue(activity.isFinishing());
		assertNull(activity.panelHelper);
		assertNull(activity.contentManager);
	}

	@Test
	public void appIdShowsPanelWithRegistrationsAndIntentView() {
		SNSLoginActivity activity = start(7, new Intent().putExtra("intent_category", 2).putExtra("intent_view", 9), null);
		assertFalse(activity.isFinishing());
		// The first child of the content root must be the very object panelHelper.d() gives.
		assertSame(activity.panelHelper.d(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertSame(activity.contentManager, ce.contentManager);
		// Five registrations, keys 0 to 4 mapped to 1 to 5, in that order.
		assertEquals("{0=1, 1=2, 2=3, 3=4, 4=5}", activity.contentManager.registrations.toString());
		// The intent_category extra 2 reaches the panel and intent_view 9 the content id; without
		// these extras, both fall back to -1.
		assertEquals(2, activity.panelHelper.category);
		assertEquals(9, activity.contentManager.c().id);
		assertSame(activity.contentManager.c(), activity.panelHelper.d().getChildAt(0));

		activity = start(7, new Intent(), null);
		assertEquals(-1, activity.panelHelper.category);
		assertEquals(-1, activity.contentManager.c().category);
		assertEquals(-1, activity.contentManager.c().id);
	}

	@Test
	public void keysResultsAndConfigurationReachTheContent() {
		SNSLoginActivity activity = start(7, new Intent(), null);
		final List<Object> got = new ArrayList<Object>();
		NdFrameInnerContent frame = new NdFrameInnerContent(activity, 0, 0) {
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				got.add(keyCode);
				// Returns true only for back, so the test can see that the activity passes the
				// frame's answer on.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
			public void a(int requestCode, int resultCode, Intent data) {
				got.add(requestCode + ":" + resultCode);
			}
			protected void onConfigurationChanged(Configuration newConfig) {
				got.add(newConfig);
			}
		};
		NdFrameInnerContent plain = activity.contentManager.c();
		activity.contentManager.a(frame);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
		// The frame's true for back and false for A come back from the activity unchanged, and the
		// frame stays in place.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertSame(frame, activity.contentManager.c());
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, key));
		activity.onActivityResult(3, 4, null);
		Configuration config = new Configuration();
		activity.onConfigurationChanged(config);
		// Each forwarded call reached the frame once and in order: back key, A key, the result as
		// "3:4", then the same configuration object.
		assertEquals(KeyEvent.KEYCODE_BACK, got.get(0));
		assertEquals(KeyEvent.KEYCODE_A, got.get(1));
		assertEquals("3:4", got.get(2));
		assertSame(config, got.get(3));

		activity.contentManager.a(plain); // a content that leaves the back key: ce.a(null)
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertNull(activity.contentManager.c());
		// With no content left, back is still reported as handled, and the result and
		// configuration calls must neither fail nor close the activity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		activity.onActivityResult(3, 4, null);
		activity.onConfigurationChanged(config);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void finishReleasesPanelAndDispatchesPendingResults() {
		SNSLoginActivity activity = start(7, new Intent(), null);
		NdPlatformPanelHelper panel = activity.panelHelper;
		final boolean[] heard = { false };
		rh.d = new rh.Listener() {
			public void onPlatformBackground() {
				heard[0] = true;
			}
		};
		// Three pending results: finish must deliver key 1 as the login result and key 2 as the
		// pay result, and leave the map empty.
		ro.c().put(1, 11);
		ro.c().put(2, 22);
		ro.c().put(3, 33);
		activity.finish();
		assertNull(activity.panelHelper);
		assertNull(panel.d());
		assertEquals(Integer.valueOf(11), NdMiscCallbackListener.loginResult);
		assertEquals(Integer.valueOf(22), NdMiscCallbackListener.payResult);
		assertTrue(ro.c().isEmpty());
		assertTrue(heard[0]);

		rh.d = null;
		NdMiscCallbackListener.loginResult = null;
		ro.c().put(2, 5);
		// The id-0 path also delivers pending results; only key 2 is present, so the login result
		// stays null.
		start(0, new Intent(), null);
		assertNull(NdMiscCallbackListener.loginResult);
		assertEquals(Integer.valueOf(5), NdMiscCallbackListener.payResult);
	}

	@Test
	public void stateSavedAndRestoredClosesWhenNothingRestored() {
		c.a().state = new Bundle();
		c.a().state.putString("k", "v");
		Bundle saved = new Bundle();
		// The bundle is saved while the static state holds k=v and is then cleared, so the value
		// read later can only come from restoration.
		Robolectric.buildActivity(SNSLoginActivity.class, new Intent()).setup().saveInstanceState(saved);
		c.a().state = null;

		SNSLoginActivity activity = start(7, new Intent(), saved);
		assertEquals("v", c.a().i().getString("k"));
		assertSame(activity, NdCommplatform.getInstance().appInfo.ctx);
		assertFalse(activity.isFinishing());

		// With an empty bundle nothing is restored, so i() gives null and the activity closes,
		// though it still registers itself as context.
		activity = start(7, new Intent(), new Bundle());
		assertNull(c.a().i());
		assertSame(activity, NdCommplatform.getInstance().appInfo.ctx);
		assertTrue(activity.isFinishing());
	}
}
