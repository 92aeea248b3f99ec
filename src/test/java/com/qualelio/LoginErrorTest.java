/*
 * Drives the login module into its failure paths and checks what the user and the game's listener
 * see. Each test points a URL field or the weibo.api.url system property at a loopback port that
 * refuses or never answers, then runs the flow through the helpers inherited from
 * QualelioTestBase. A finally block restores the original value so later tests reach the working
 * server. AccountParams.loginUrl, BindParams.bindUrl, SilentLogin.loginFlag and
 * ClassStore.accessToken are static, so they outlive a single test.
 */
package com.qualelio;

import static org.junit.Assert.*;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualelio.common.CommonHttpGet;
import com.qualelio.common.CommonJson;
import com.qualelio.common.CommonProgressDialog;
import com.qualelio.data.AccountParams;
import com.qualelio.data.BindParams;
import com.qualelio.data.ClassStore;
import com.qualelio.outInterface.HeadUrlRedirectListener;
import com.qualelio.outInterface.LoginModule;
import com.qualelio.outInterface.SilentLogin;
import com.qualelio.url.HeadUrl;
import com.weibo.android.Oauth2AccessToken;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The failure branches: no network, timeout, no user_id, silent login, bind answers, head url. */
public class LoginErrorTest extends QualelioTestBase {

	/**
	 * The same text is expected for a refused connection, a failed Sina user lookup, a reply
	 * without a user id and a failed bind.
	 */
	private static final String NET = "网络异常，请检查您的网络";

	@Test
	public void noNetworkTimeoutAndReplyWithoutUserIdShowTheErrorPage() throws Exception {
		String url = AccountParams.loginUrl;
		// A backlog of one and no accept call: the kernel completes the connection but nothing
		// ever answers, so the client's read times out and shows the timeout text instead of the
		// network one.
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// Rows of {login URL, expected text}: a refused port, the silent socket, and the working
		// server's bind path, whose answer carries no user_id.
		String[][] cases = { { "http://127.0.0.1:" + closedPort() + "/account/login", NET },
				{ "http://127.0.0.1:" + silent.getLocalPort() + "/account/login", "连接服务器超时，请稍后重试" },
				{ url.replace("/account/login", "/account/bind"), NET } };
		try {
			for (String[] c : cases) {
				AccountParams.loginUrl = c[0];
				LoginModule.doLogin();
				idle();
				click(view("local_h"));
				// Reset just before the press, so toast() reports only this attempt's message and
				// not one left from an earlier loop pass.
				ShadowToast.reset();
				click(view("box_bh"));
				// The request runs off the main looper, so await idles and polls until the error
				// page appears.
				await(() -> view("erroTip") != null);
				assertEquals(c[1], toast());
				assertEquals(c[1], ((TextView) view("erroTip")).getText().toString());
				// The progress dialog must be dismissed on every failure branch, including the
				// timeout.
				assertFalse(CommonProgressDialog.progressDialog.isShowing());
				click(view("erroBack"));
				// erroBack must return to the first login page, because the next loop pass clicks
				// local_h there.
				assertNotNull(view("firstLoginLayout"));
			}
		} finally {
			// Restored even when an assertion fails, so later tests use the real login URL;
			// closing silent frees its port.
			AccountParams.loginUrl = url;
			silent.close();
		}
		// No onComplete arrived and no record was stored, so the device still counts as a first
		// login.
		assertNull(userid);
		assertTrue(loginFile.getIsFirstLogin());
	}

	@Test
	public void sinaUserInfoFailureShowsTheErrorPage() throws Exception {
		// An unexpired saved Sina record keeps doLogin on the automatic path of that account,
		// whose user-info step is expected to fail.
		loginFile.addLoginRecord("sina", "n", "u", "token", "", System.currentTimeMillis() + 60000);
		LoginModule.doLogin();
		await(() -> view("erroTip") != null);
		assertEquals(NET, toast());
		assertNull(userid);
	}

	@Test
	public void silentLoginTellsOnlyTheListener() throws Exception {
		firstLogin("local");
		String url = AccountParams.loginUrl;
		AccountParams.loginUrl = "http://127.0.0.1:" + closedPort() + "/account/login";
		try {
			// Set before restart so the new module starts silently; the later assertion shows that
			// the module rewrites the flag to silentLogin.
			SilentLogin.loginFlag = "silent";
			restart();
			LoginModule.doLogin();
			// onErro adds its code to erros, so the wait ends on a single error of code 1; no
			// error page may appear.
			await(() -> erros == 1);
		} finally {
			AccountParams.loginUrl = url;
		}
		assertEquals("silentLogin", SilentLogin.loginFlag);
		assertNull(view("erroTip"));
	}

	/**
	 * Needs the account manager page shown. The helper presses the device entry's bind button,
	 * picks a platform in the chooser and waits for any toast. A refused bind must leave the page
	 * in place with no bound nick.
	 */
	private void bind(String plat) throws InterruptedException {
		ShadowToast.reset();
		click(((ViewGroup) ((ViewGroup) view("scrollL")).getChildAt(0)).getChildAt(2));
		click(ShadowDialog.getLatestDialog().findViewById(id(plat)));
		await(() -> toast() != null);
		assertNotNull(view("accountmanagerLayout"));
		assertEquals("", loginFile.getBindedNick());
	}

	@Test
	public void bindRefusedForAnAccountOrDeviceBoundElsewhereAndWithoutNetwork() throws Exception {
		firstLogin("local");
		relogin("sina");
		String udid = loginFile.getUdid();
		CommonHttpGet get = new CommonHttpGet(); // another device bound this sina account; this device is bound to another account
		// A direct bind request ties this Sina account to a different device id, so the later bind
		// from this device is refused for the account.
		assertEquals("0", CommonJson.doJson(get.sendGet(BindParams.bindUrl, BindParams.getBindParams("sina" + ClassStore.accessToken.getUid(), "other-device")), "status_code"));
		LoginModule.doLogout();
		idle();
		click(view("management_account"));
		bind("sina");
		assertEquals("该账号已绑定其它设备，请选择其它账号绑定", toast());
		// This device's udid is now tied to another Sina account, so the Tencent bind is refused
		// for the device.
		assertEquals("0", CommonJson.doJson(get.sendGet(BindParams.bindUrl, BindParams.getBindParams("sina-other", udid)), "status_code"));
		bind("tencent");
		assertEquals("该设备已绑定了第三方账号，请勿重复绑定", toast());
		String url = BindParams.bindUrl;
		// A refused port makes the third bind fail at connection time, which shows the network
		// text.
		BindParams.bindUrl = "http://127.0.0.1:" + closedPort() + "/account/bind";
		try {
			bind("tencent");
		} finally {
			BindParams.bindUrl = url;
		}
		assertEquals(NET, toast());
	}

	@Test
	public void headUrlReportsOneErrorPerFailedReplyOnTheUiThread() throws Exception {
		// An array so the anonymous listener can count; each failure route must add exactly one.
		int[] erro = { 0 };
		HeadUrl head = new HeadUrl(activity, new HeadUrlRedirectListener() {
			public void onComplete(String headUrl) {
				fail(headUrl);
			}

			public void onErro(int code) {
				// Errors must reach the listener on the main thread, even when the failure arises
				// in a background request.
				assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
				erro[0]++;
			}
		});
		ClassStore.accessToken = new Oauth2AccessToken("t", "60", "1");
		ClassStore.accessToken.setPlat("sina");
		// A Sina reply that is not valid JSON fails parsing and reports its error before
		// onComplete returns.
		head.onComplete("{not json");
		assertEquals(1, erro[0]);
		ClassStore.accessToken.setPlat("local");
		// For the local platform this well-formed reply still counts as a failure, so the count
		// rises to 2.
		head.onComplete("{\"head\":\"http://127.0.0.1/h\"}");
		assertEquals(2, erro[0]);
		ClassStore.accessToken.setPlat("tencent");
		String api = System.getProperty("weibo.api.url");
		// Points the weibo API base at a refused port, so getHeadUrl's request for Tencent fails
		// asynchronously.
		System.setProperty("weibo.api.url", "http://127.0.0.1:" + closedPort());
		try {
			head.getHeadUrl();
			await(() -> erro[0] == 3);
		} finally {
			System.setProperty("weibo.api.url", api);
		}
	}
}
