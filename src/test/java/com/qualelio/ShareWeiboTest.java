/*
 * Drives ShareWeibo's share page in its own layout, with the test class acting as the
 * WeiboRedirectListener that counts successes and failures. share() opens the page as the single
 * child of shareLayout, and send() presses send and waits for the success count, after which the
 * page must be gone. Sina and Tencent users share with their login token. A local user gets a
 * separate stored share token for each platform, renewed when it lapses. The page's picture, clear
 * and close controls, the 140-character counter and failure reporting are checked too.
 */
package com.qualelio;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualelio.data.ClassStore;
import com.qualelio.outInterface.LoginModule;
import com.qualelio.outInterface.ShareWeibo;
import com.qualelio.outInterface.WeiboRedirectListener;
import com.weibo.android.Oauth2AccessToken;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** ShareWeibo for each kind of user, the share page, the local user's share token. */
public class ShareWeiboTest extends QualelioTestBase implements WeiboRedirectListener {
	/**
	 * A second content layout, apart from the login layout, so the share page's presence can be
	 * read from its child count.
	 */
	private RelativeLayout shareLayout;
	private int shared, failed;

	public void onComplete() {
		shared++;
	}

	public void onErro() {
		// Failures must arrive on the main thread.
		assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
		failed++;
	}

	@Before
	public void shareLayout() {
		shareLayout = new RelativeLayout(activity);
		activity.addContentView(shareLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		new ShareWeibo(this, shareLayout);
	}

	private void share(String plat, String text, String pic) {
		ShadowToast.reset();
		ShareWeibo.share(plat, text, pic);
		idle();
		// The page must open synchronously once the looper idles.
		assertEquals(1, shareLayout.getChildCount());
	}

	private View page(String name) {
		return shareLayout.findViewById(id(name));
	}

	private void send(int expectShared) throws InterruptedException {
		click(page("weibosdk_btnSend"));
		await(() -> shared == expectShared);
		// A sent post closes the page.
		assertEquals(0, shareLayout.getChildCount());
	}

	private String picture() throws Exception {
		File pic = new File(activity.getCacheDir(), "shot.png");
		// Four arbitrary bytes are enough, since only the picture frame's visibility is checked.
		Files.write(pic.toPath(), new byte[] { 1, 2, 3, 4 });
		return pic.getPath();
	}

	private void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void sinaTencentAndLocalUsersShare() throws Exception {
		firstLogin("sina");
		share("sina", "sina with picture", picture());
		assertEquals(View.VISIBLE, page("weibosdk_flPic").getVisibility());
		send(1);
		assertEquals("发送成功", toast());
		relogin("tencent");
		share("tencent", "qq text", "");
		// An empty picture path hides the picture frame.
		assertEquals(View.GONE, page("weibosdk_flPic").getVisibility());
		send(2);
		LoginModule.doLogout();
		idle();
		click(view("local"));
		loginWith(view("box_bh"));
		// A local user sharing to Sina gets an authorization whose token is stored as the local
		// share token.
		share("sina", "local to sina", "");
		assertFalse(loginFile.getLocalShareSinaToken().isEmpty());
		send(3);
		share("tencent", "local to qq", picture());
		assertFalse(loginFile.getLocalShareTencentToken().isEmpty());
		assertNotNull(ClassStore.accessToken.getUid());
		send(4);
		assertEquals(0, failed);
	}

	@Test
	public void sharePageRemovesPictureClearsTextClosesAndSendsText() throws Exception {
		firstLogin("sina");
		share("sina", "hello", picture());
		TextView counter = (TextView) page("weibosdk_tv_text_limit");
		// 140 minus the 5 characters of "hello".
		assertEquals("135", counter.getText().toString());
		click(page("weibosdk_ivDelPic"));
		confirm();
		assertEquals(View.GONE, page("weibosdk_flPic").getVisibility());
		click(page("weibosdk_ll_text_limit_unit"));
		confirm();
		assertEquals("", ((EditText) page("weibosdk_etEdit")).getText().toString());
		// Clearing restores the full 140.
		assertEquals("140", counter.getText().toString());
		click(page("weibosdk_btnSend"));
		// Empty text is refused with a toast before any request.
		assertEquals("请输入内容!", toast());
		((EditText) page("weibosdk_etEdit")).setText("text only");
		click(page("weibosdk_btnSend"));
		assertEquals(1, shareLayout.getChildCount()); // a text-only post keeps the page until it is sent
		await(() -> shared == 1);
		assertEquals(0, shareLayout.getChildCount());
		share("sina", "closed", "");
		click(page("weibosdk_btnClose"));
		assertEquals(0, shareLayout.getChildCount());
	}

	@Test
	public void counterShowsCharsLeftOrTheOverflowInRed() throws Exception {
		firstLogin("sina");
		// Exactly 140 characters: 0 left and send still enabled.
		share("sina", new String(new char[140]).replace('\0', 'a'), "");
		TextView counter = (TextView) page("weibosdk_tv_text_limit");
		assertEquals("0", counter.getText().toString());
		assertTrue(page("weibosdk_btnSend").isEnabled());
		((EditText) page("weibosdk_etEdit")).append("b");
		// One over the limit: the counter shows the excess in red and send is disabled.
		assertEquals("1", counter.getText().toString());
		assertEquals(Color.RED, counter.getCurrentTextColor());
		assertFalse(page("weibosdk_btnSend").isEnabled());
		((EditText) page("weibosdk_etEdit")).setText("abc");
		assertEquals("137", counter.getText().toString());
		assertTrue(page("weibosdk_btnSend").isEnabled());
	}

	@Test
	public void sharePageRefusesWithoutTokenAndReportsFailure() throws Exception {
		firstLogin("sina");
		String api = System.getProperty("weibo.api.url");
		// A refused API port makes the post fail.
		System.setProperty("weibo.api.url", "http://127.0.0.1:" + closedPort());
		try {
			share("sina", "no network", "");
			click(page("weibosdk_btnSend"));
			await(() -> failed == 1);
		} finally {
			System.setProperty("weibo.api.url", api);
		}
		assertEquals("分享失败！", toast());
		// A failed send keeps the page open.
		assertEquals(1, shareLayout.getChildCount());
		// An empty token with a zero expiry makes send refuse locally with the please-login
		// string; nothing is counted.
		ClassStore.accessToken = new Oauth2AccessToken("", "0", "");
		click(page("weibosdk_btnSend"));
		assertEquals(activity.getString(activity.getResources().getIdentifier("weibosdk_please_login", "string", activity.getPackageName())), toast());
		assertEquals(0, shared);
		click(page("weibosdk_btnClose"));
		relogin("tencent");
		System.setProperty("weibo.api.url", "http://127.0.0.1:" + closedPort());
		try {
			share("tencent", "no network", "");
			click(page("weibosdk_btnSend"));
			await(() -> failed == 2);
		} finally {
			System.setProperty("weibo.api.url", api);
		}
	}

	@Test
	public void localUsersShareTokenIsKeptUsedWhileValidAndRenewedWhenLapsed() throws Exception {
		firstLogin("local");
		share("sina", "first", "");
		String kept = loginFile.getLocalShareSinaToken();
		assertTrue(loginFile.getLocalShareSinaExpiresTime() > System.currentTimeMillis());
		click(page("weibosdk_btnClose"));
		share("sina", "again", "");
		assertEquals(kept, ClassStore.accessToken.getToken());
		assertEquals(kept, loginFile.getLocalShareSinaToken());
		click(page("weibosdk_btnClose"));
		// An expiry a second in the past makes the kept token count as lapsed, so the next share
		// must fetch and store a new one.
		long lapsed = System.currentTimeMillis() - 1000;
		loginFile.addLocalShareSina(kept, lapsed);
		share("sina", "lapsed", "");
		assertNotEquals(kept, loginFile.getLocalShareSinaToken());
		assertEquals(loginFile.getLocalShareSinaToken(), ClassStore.accessToken.getToken());
		assertTrue(loginFile.getLocalShareSinaExpiresTime() > System.currentTimeMillis());
		click(page("weibosdk_btnClose"));
		// The same lapse rule holds for the Tencent share token.
		loginFile.addLocalShareTencent("lapsed", lapsed);
		share("tencent", "lapsed", "");
		assertNotEquals("lapsed", loginFile.getLocalShareTencentToken());
	}
}
