/*
 * Exercises the module's pages and logins as a game would: the first login page, and local, Sina
 * and Tencent logins with what each stores in LoginFile. It covers automatic login from the saved
 * account, including a new authorization for a lapsed token, and the history and account manager
 * pages reached after logout. It also covers binding the device and the LoginInfo accessors.
 * Logins go through firstLogin, relogin and loginWith, which click and wait for the listener's
 * onComplete.
 */
package com.qualelio;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualelio.common.CommonProgressDialog;
import com.qualelio.common.CommonUtil;
import com.qualelio.data.ClassStore;
import com.qualelio.data.SdCart;
import com.qualelio.outInterface.HeadUrlRedirectListener;
import com.qualelio.outInterface.LoginInfo;
import com.qualelio.outInterface.LoginModule;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The login module's pages and logins, driven as a game drives it. */
public class LoginModuleTest extends QualelioTestBase {

	/**
	 * Written by awaitHead's listener: null while pending, "erro" on failure.
	 */
	private String headUrl;

	@Test
	public void firstLoginPageOffersTheThreeWays() {
		// With no saved records, doLogin shows the first login page.
		LoginModule.doLogin();
		idle();
		assertNotNull(view("firstLoginLayout"));
		for (String icon : new String[] { "sina_h", "tencent_h", "local_h" }) {
			assertTrue(view(icon).hasOnClickListeners());
		}
	}

	@Test
	public void localLoginKeepsRecordAndUdid() throws Exception {
		LoginModule.doLogin();
		idle();
		// Going into the local page and back first checks that back_h returns to the first page.
		click(view("local_h"));
		click(view("back_h"));
		assertNotNull(view("firstLoginLayout"));
		click(view("local_h"));
		String user = loginWith(view("box_bh"));
		assertFalse(CommonProgressDialog.progressDialog.isShowing());
		// The first record goes into slot 1, keyed by the userid that onComplete reported.
		assertEquals(user, activity.getSharedPreferences("loginFile", Context.MODE_PRIVATE).getString("seq_1_userid", ""));
		assertEquals("local", loginFile.getNowUserPlat());
		// A local account is named after the device model.
		assertEquals(CommonUtil.model, loginFile.getNowUserNick());
		assertTrue(loginFile.getIsLocalLogined());
		assertFalse(loginFile.getUdid().isEmpty());
		// The udid is also written to SdCart storage, and both copies must match.
		assertEquals(loginFile.getUdid(), SdCart.getUdid());
	}

	@Test
	public void sinaLoginKeepsTokenAndExpiry() throws Exception {
		firstLogin("sina");
		String uid = ClassStore.accessToken.getUid();
		assertEquals("sina", loginFile.getNowUserPlat());
		assertEquals("sina_" + uid, loginFile.getNowUserNick());
		assertEquals(uid, loginFile.getOtherUid(1));
		assertEquals(ClassStore.accessToken.getToken(), loginFile.getAccess_token(1));
		// The expiry is absolute milliseconds and must lie more than 86000 seconds ahead, so the
		// stored lifetime is roughly a day or more.
		assertTrue(loginFile.getExpiresTime(1) > System.currentTimeMillis() + 86000 * 1000L);
	}

	@Test
	public void tencentLogin() throws Exception {
		firstLogin("tencent");
		assertEquals("tencent", loginFile.getNowUserPlat());
		assertTrue(loginFile.getNowUserNick().startsWith("qq_"));
		assertEquals(ClassStore.accessToken.getUid(), loginFile.getOtherUid(1));
		assertTrue(loginFile.getExpiresTime(1) > System.currentTimeMillis());
	}

	/**
	 * restart builds a new LoginModule as a relaunched game does. Clearing userid lets the wait
	 * see only the new result, and doLogin must log in from the saved account without any click.
	 */
	private String automaticLogin() throws InterruptedException {
		restart();
		userid = null;
		LoginModule.doLogin();
		await(() -> userid != null);
		return userid;
	}

	@Test
	public void automaticLoginFromTheSavedAccount() throws Exception {
		String local = firstLogin("local");
		assertEquals(local, automaticLogin());
		String sina = relogin("sina");
		String token = loginFile.getNowUserAccess_token();
		assertEquals(sina, automaticLogin());
		// An unexpired token is reused, not renewed.
		assertEquals(token, loginFile.getNowUserAccess_token());
		// the token has lapsed: authorized again
		loginFile.addLoginRecord("sina", loginFile.getNowUserNick(), sina, token, loginFile.getNowUserUid(), System.currentTimeMillis() - 1000);
		// Re-saving the account with an expiry a second in the past forces a new authorization,
		// giving a fresh token and a future expiry.
		assertEquals(sina, automaticLogin());
		assertNotEquals(token, loginFile.getNowUserAccess_token());
		assertTrue(loginFile.getNowUserExpiresTime() > System.currentTimeMillis());
	}

	/**
	 * Matches on the row's second child, its name text. Returning null lets tests assert that a
	 * row was removed.
	 */
	private View row(String name) {
		ViewGroup rows = (ViewGroup) view("scrollL");
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			if (name.equals(((TextView) row.getChildAt(1)).getText().toString())) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void logoutShowsHistoryWhoseRowsAndIconsLogInAgain() throws Exception {
		String local = firstLogin("local");
		String sina = relogin("sina");
		String sinaNick = loginFile.getNowUserNick();
		String qq = relogin("tencent");
		String qqNick = loginFile.getNowUserNick();
		assertEquals(local, relogin("local"));
		LoginModule.doLogout();
		idle();
		LinearLayout rows = (LinearLayout) view("scrollL");
		// Four logins give three rows, because the second local login updates its record. Rows run
		// newest first: local, Tencent, Sina.
		assertEquals(3, rows.getChildCount());
		assertSame(row(CommonUtil.model), rows.getChildAt(0));
		assertSame(row(sinaNick), rows.getChildAt(2));
		String[][] cases = { { sinaNick, sina }, { qqNick, qq }, { CommonUtil.model, local } };
		for (String[] c : cases) {
			// Logging out first shows the history page again, so each row is clicked from a fresh
			// page.
			LoginModule.doLogout();
			idle();
			assertEquals(c[1], loginWith(row(c[0])));
		}
	}

	private ViewGroup entry(int i) {
		return (ViewGroup) ((ViewGroup) view("scrollL")).getChildAt(i);
	}

	@Test
	public void accountPageDeletesARecordAfterConfirming() throws Exception {
		firstLogin("local");
		relogin("sina");
		String sinaNick = loginFile.getNowUserNick();
		relogin("tencent");
		LoginModule.doLogout();
		idle();
		click(view("management_account"));
		assertEquals(3, ((ViewGroup) view("scrollL")).getChildCount());
		// Only the device's entry has a third child as its bind button; on the other entries the
		// third child is the delete button.
		assertEquals(3, entry(0).getChildCount()); // the device's entry with its bind button
		click(entry(2).getChildAt(2));
		Dialog pop = ShadowDialog.getLatestDialog();
		// In the confirm dialog, view id 1 cancels and keeps the row; id 2 confirms the deletion.
		click(pop.findViewById(1));
		assertFalse(pop.isShowing());
		assertEquals(3, ((ViewGroup) view("scrollL")).getChildCount());
		click(entry(2).getChildAt(2));
		click(ShadowDialog.getLatestDialog().findViewById(2));
		assertEquals(2, ((ViewGroup) view("scrollL")).getChildCount());
		assertNull(row(sinaNick));
		click(view("back_h"));
		// The deletion also shows on the history page, which now has two rows.
		assertNotNull(view("loginHistoryLayout"));
		assertEquals(2, ((ViewGroup) view("scrollL")).getChildCount());
	}

	@Test
	public void bindThisDeviceToASinaAccount() throws Exception {
		firstLogin("local");
		LoginModule.doLogout();
		idle();
		click(view("management_account"));
		// The device entry's bind button, then Sina in the platform chooser.
		click(entry(0).getChildAt(2));
		click(ShadowDialog.getLatestDialog().findViewById(id("sina")));
		await(() -> "绑定成功".equals(toast()));
		String nick = "sina_" + ClassStore.accessToken.getUid();
		assertEquals(nick, loginFile.getBindedNick());
		assertEquals(nick, SdCart.getNick());
		assertEquals(nick, ((TextView) entry(0).getChildAt(1)).getText().toString());
		// After binding, the entry shows the Sina nick and its bind button is gone, leaving two
		// children.
		assertEquals(2, entry(0).getChildCount());
	}

	/**
	 * LoginInfo.getHeadUrl answers through the listener, possibly after a request, so headUrl is
	 * reset and polled.
	 */
	private void awaitHead() throws InterruptedException {
		headUrl = null;
		LoginInfo.getHeadUrl(activity, new HeadUrlRedirectListener() {
			public void onComplete(String url) {
				headUrl = url;
			}

			public void onErro(int code) {
				headUrl = "erro";
			}
		});
		await(() -> headUrl != null);
	}

	@Test
	public void loginInfoGivesPlatNickAndHead() throws Exception {
		firstLogin("sina");
		String uid = ClassStore.accessToken.getUid();
		assertEquals("sina", LoginInfo.getPlat());
		assertEquals("sina_" + uid, LoginInfo.getNick());
		awaitHead();
		// The Sina head is the server base plus uid plus ".png"; the Tencent head ends at the uid.
		assertEquals("http://127.0.0.1/" + uid + ".png", headUrl);
		relogin("tencent");
		assertEquals("tencent", LoginInfo.getPlat());
		awaitHead();
		assertEquals("http://127.0.0.1/" + ClassStore.accessToken.getUid(), headUrl);
	}
}
