/*
 * Checks LoginFile's storage rules against the raw "loginFile" SharedPreferences. There are ten
 * record slots, filled from slot 1 with the newest record in the highest filled slot. Overflow
 * drops the oldest record, and a re-added account moves to the top with its new values. Deletion
 * closes the gap, and the login and logout flags follow the user's actions.
 */
package com.qualelio;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualelio.outInterface.LoginModule;

import org.junit.Test;

/** LoginFile's record rules: ten slots, newest in the highest, the same account updated, delete, flags. */
public class LoginFileTest extends QualelioTestBase {

	/**
	 * An empty slot reads "::" because every missing key defaults to "".
	 */
	private String slot(int n) {
		SharedPreferences sp = activity.getSharedPreferences("loginFile", Context.MODE_PRIVATE);
		return sp.getString("seq_" + n + "_plat", "") + ":" + sp.getString("seq_" + n + "_userid", "") + ":" + sp.getString("seq_" + n + "_name", "");
	}

	@Test
	public void tenSlotsSameAccountUpdatedAndDelete() {
		assertTrue(loginFile.getIsFirstLogin());
		// Eleven adds into ten slots evict u1, so slot n holds u(n+1): slot 1 holds u2 and slot 10
		// holds u11.
		for (int i = 1; i <= 11; i++) {
			loginFile.addLoginRecord("sina", "n" + i, "u" + i, "t" + i, "uid" + i, (long) i);
		}
		assertFalse(loginFile.getIsFirstLogin());
		for (int n = 1; n <= 10; n++) { // the oldest (u1) dropped
			assertEquals("sina:u" + (n + 1) + ":n" + (n + 1), slot(n));
			assertEquals("t" + (n + 1), loginFile.getAccess_token(n));
			assertEquals("uid" + (n + 1), loginFile.getOtherUid(n));
			assertEquals(n + 1, (long) loginFile.getExpiresTime(n));
		}
		// sina/u5 sat in slot 4; it leaves that slot, later slots shift down one (u6 goes to 4),
		// and the new values are written in slot 10.
		loginFile.addLoginRecord("sina", "renamed", "u5", "t5b", "uid5", 99L);
		assertEquals("sina:u5:renamed", slot(10));
		assertEquals("sina:u6:n6", slot(4));
		assertEquals("sina:u2:n2", slot(1));
		assertEquals("t5b", loginFile.getAccess_token(10));
		assertEquals("renamed", loginFile.getNowUserNick());
		assertEquals("t5b", loginFile.getNowUserAccess_token());
		assertEquals("uid5", loginFile.getNowUserUid());
		assertEquals(99L, (long) loginFile.getNowUserExpiresTime());

		// Deleting slot 1 (u2) shifts every record down one and blanks slot 10, token included.
		loginFile.delteLoginHistory(1);
		assertEquals("sina:u3:n3", slot(1));
		assertEquals("sina:u5:renamed", slot(9));
		assertEquals("::", slot(10));
		assertEquals("", loginFile.getAccess_token(10));
		// The same userid on another platform is a new account, so it fills the free slot 10 and
		// sina/u5 stays in slot 9.
		loginFile.addLoginRecord("tencent", "q", "u5", "tq", "open", 7L); // another platform's account
		assertEquals("tencent:u5:q", slot(10));
		assertEquals("sina:u5:renamed", slot(9));
		assertEquals("tencent", loginFile.getNowUserPlat());
	}

	@Test
	public void flagsFollowLoginsAndLogout() throws Exception {
		// A third-party login leaves the local flag unset. Logout sets isLogout, and a later local
		// login clears it and sets the local flag.
		firstLogin("tencent");
		assertFalse(loginFile.getIsLocalLogined());
		LoginModule.doLogout();
		idle();
		assertTrue(loginFile.getIsLogout());
		click(view("local"));
		loginWith(view("box_bh"));
		assertFalse(loginFile.getIsLogout());
		assertTrue(loginFile.getIsLocalLogined());
	}
}
