package com.qualelio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qualelio.data.ClassStore;
import com.qualelio.data.LoginFile;
import com.qualelio.outInterface.LoginModule;
import com.qualelio.outInterface.LoginParams;
import com.qualelio.outInterface.RedirectListener;
import com.qualelio.outInterface.SilentLogin;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An activity holding the login module's layout, as a game sets it up, and the module's results. */
@RunWith(RobolectricTestRunner.class)
public abstract class QualelioTestBase implements RedirectListener {
	protected Activity activity;
	protected RelativeLayout layout;
	protected LoginFile loginFile;
	protected String userid;
	protected int erros;

	@Before
	public void startModule() throws Exception {
		standin.StandInServer.startLocal();
		// Fresh app keys per test keep the server's accounts from carrying over between tests.
		String run = Long.toHexString(System.nanoTime()); // each test its own weibo accounts on the server
		LoginParams.gameId = 12;
		LoginParams.region = 1;
		LoginParams.login_channel = 3;
		LoginParams.sinaAppKey = "sina-" + run;
		LoginParams.sinaRedirectUrl = "http://127.0.0.1/sina";
		LoginParams.tencentAppKey = "qq-" + run;
		LoginParams.tencentRedirectUrl = "http://127.0.0.1/qq";
		// These statics survive between tests and must be reset before the module starts.
		SilentLogin.loginFlag = "login";
		ClassStore.accessToken = null;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new RelativeLayout(activity);
		// The module draws its pages into this layout, and view() searches only here.
		activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		restart();
	}

	/** The game starting the module again (LoginModule made anew). */
	protected void restart() {
		// The constructor sets the module's statics, so loginFile is read afresh after each one.
		new LoginModule(activity, layout, this);
		loginFile = LoginModule.loginFile;
	}

	public void onComplete(String userid, String session) {
		// Every successful login must come with a non-empty session.
		assertTrue(session.length() > 0);
		this.userid = userid;
	}

	public void onErro(int code) {
		// Codes are summed, so a test can check both that an error came and its code.
		erros += code;
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void await(BooleanSupplier done) throws InterruptedException {
		// Polls for up to 600 × 20 ms, about 12 s, running the main looper each time so posted
		// callbacks can run.
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
		// The condition is checked once more, so a timeout fails with a message.
		assertTrue("timed out", done.getAsBoolean());
	}

	protected int id(String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	protected View view(String name) {
		return layout.findViewById(id(name));
	}

	protected void click(View v) {
		assertNotNull(v);
		v.performClick();
		idle();
	}

	/** Presses a login icon (or row) of the page shown and waits for the module's result. */
	protected String loginWith(View v) throws InterruptedException {
		// Cleared so the wait ends only on this click's result, and the toast read is this
		// login's.
		userid = null;
		ShadowToast.reset();
		click(v);
		await(() -> userid != null);
		assertTrue("登录成功".equals(ShadowToast.getTextOfLatestToast()));
		return userid;
	}

	/** The first login with a platform from the first login page ("local", "sina" or "tencent"). */
	protected String firstLogin(String plat) throws InterruptedException {
		LoginModule.doLogin();
		idle();
		if ("local".equals(plat)) {
			click(view("local_h"));
			return loginWith(view("box_bh"));
		}
		return loginWith(view(plat + "_h"));
	}

	/** Logs out and logs in again with an icon of the history page. */
	protected String relogin(String icon) throws InterruptedException {
		LoginModule.doLogout();
		idle();
		return loginWith(view(icon));
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Binds a free port and closes it at once, so a connection there is normally refused.
	 */
	protected static int closedPort() throws IOException {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return socket.getLocalPort();
	}
}
