/*
 * Starts the geniusMMBilling activity under Robolectric and checks the game shell: the portrait
 * lock, the analytics session count, the billing manager's order, query and unsubscribe results,
 * and the login activity. Billing outcomes are read from System.out, which startGame redirects
 * into printed and restore puts back. results() idles the main looper first so messages posted
 * through the handler are printed. Purchase.setAnswerPaid decides whether purchases answer as
 * paid, and because it is static it is reset in both set-up and tear-down.
 */
package com.telrirex.genius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;

import com.flurry.android.FlurryAgent;
import com.qualelio.outInterface.LoginModule;
import com.telrirex.genius.MMBilling.IAPHandler;
import com.telrirex.genius.MMBilling.IAPListener;
import com.telrirex.genius.MMBilling.MMBillingManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {

	/**
	 * Autoflushing into this buffer lets toString see every printed line.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream out;
	private ActivityController<geniusMMBilling> game;
	private MMBillingManager manager;

	@Before
	public void startGame() throws Exception {
		// Static counter, reset so the assertion counts only this activity's session.
		FlurryAgent.openSessions = 0;
		Purchase.setAnswerPaid(false);
		game = Robolectric.buildActivity(geniusMMBilling.class).setup();
		// The manager created during setup is fetched back here.
		manager = (MMBillingManager) MMBillingManager.GetMMBillingManager();
		out = System.out;
		System.setOut(new PrintStream(printed, true, "UTF-8"));
	}

	@After
	public void restore() {
		System.setOut(out);
		Purchase.setAnswerPaid(false);
	}

	private String results() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		return printed.toString("UTF-8");
	}

	@Test
	public void startSetsUpBillingKeepsPortraitAndTimesTheAnalyticsSession() {
		assertNotNull(manager.m_purchase);
		assertEquals(1, FlurryAgent.openSessions);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.get().getRequestedOrientation());

		// Asks for landscape and delivers a configuration change; the activity must restore
		// portrait.
		game.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		Configuration landscape = new Configuration(game.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		game.configurationChange(landscape);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.get().getRequestedOrientation());

		// Pausing and stopping must end the session, bringing the count back to 0.
		game.pause().stop();
		assertEquals(0, FlurryAgent.openSessions);
	}

	@Test
	public void initResultIsShownToTheUser() {
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("初始化结果：初始化成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void billingGoesThroughTheGameHandlerAndEndsUnpaid() throws Exception {
		manager.Billing(2);
		assertTrue(results().contains("订购结果：订购失败,未付费"));
		// Billing records the product type it was given.
		assertEquals(2, MMBillingManager.GetProductType());
	}

	@Test
	public void billingNextReportsItsOwnProductType() throws Exception {
		manager.Order(0);
		// After an Order of type 0, BillingNext must report its own type 1.
		manager.BillingNext(1);
		assertEquals(1, MMBillingManager.GetProductType());
		assertTrue(results().contains("订购结果：订购失败,未付费"));
	}

	@Test
	public void paidOrderReportsTheOrderDetails() throws Exception {
		Purchase.setAnswerPaid(true);
		manager.Order(0);
		assertTrue(results().contains("订购结果：订购成功,OrderID ： YOUR_APP_ID-"));
		// Read straight from printed, because results() has already idled the looper.
		assertTrue(printed.toString("UTF-8").contains(",Paycode:YOUR_PAYCODE_01"));
	}

	@Test
	public void queryFindsTheItemNotBoughtUnlessPaid() throws Exception {
		manager.Query(0);
		assertTrue(results().contains("查询结果：该商品尚未购买"));
		Purchase.setAnswerPaid(true);
		manager.Query(1);
		assertTrue(results().contains("查询成功,该商品已购买,OrderID ： "));
	}

	@Test
	public void unsubscribeReportsItsResult() throws Exception {
		manager.Unsub(0);
		assertTrue(results().contains("退订结果：该商品尚未购买"));
	}

	@Test
	public void unknownProductTypeHasNoPaycode() throws Exception {
		// Type 7 has no paycode, so the order ends with the empty-code message.
		manager.Order(7);
		assertTrue(results().contains("订购结果：计费代码为空"));
	}

	@Test
	public void loginActivityKeepsLandscapeAndShowsTheLoginModule() {
		// The login activity keeps landscape and registers itself as LoginModule's redirect
		// listener.
		ActivityController<loginactivity> login = Robolectric.buildActivity(loginactivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		loginactivity activity = login.get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertSame(activity, LoginModule.redirectListener);
		assertNotNull(activity.findViewById(activity.getResources().getIdentifier("firstLoginLayout", "id", activity.getPackageName())));
	}

	@Test
	public void billingResultTextFollowsTheCode() throws Exception {
		IAPListener listener = new IAPListener(game.get(), new IAPHandler(game.get()));
		HashMap<String, String> details = new HashMap<String, String>();
		details.put("LeftDay", "3");
		details.put("TradeID", "T9");
		details.put("OrderType", " ");
		listener.onBillingFinish(Purchase.AUTH_OK, details);
		listener.onBillingFinish(Purchase.ORDER_OK, null);
		listener.onBillingFinish(Purchase.NOT_PAID, details);
		// Split on any line break; the last three lines are the three results in call order.
		// AUTH_OK with details adds LeftDay and TradeID, ORDER_OK with null details gives plain
		// success, and NOT_PAID gives the unpaid failure.
		String[] lines = results().trim().split("\\R");
		assertEquals("订购结果：订购成功,剩余时间 ： 3,tradeID:T9", lines[lines.length - 3]);
		assertEquals("订购结果：订购成功", lines[lines.length - 2]);
		assertEquals("订购结果：订购失败,未付费", lines[lines.length - 1]);
	}
}
