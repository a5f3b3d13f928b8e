/*
 * Drives the ARC screen opened through the SDK and checks its tab bar, the links its pages open,
 * its back and close handling, and the address its Support tab mails. Each test gets a fresh
 * screen from arcScreen and finds views by resource name through the shared helpers. Tab fragments
 * are looked up by tag, and a tab counts as shown only while its fragment is visible. Listener
 * callbacks collect in calls, so the close test counts its callback's name there.
 */
package com.dordenix.arc;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dordenix.arc.sdk.Constants;
import com.dordenix.arc.storage.ArcSharedPreference;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The ARC screen
public class FunctionActivityTest extends ArcCase {
	/**
	 * Returns null for a tag whose fragment hasn't been added yet, which is why the tab loop
	 * checks f for null.
	 */
	private static Fragment tab(FunctionActivity screen, String tag) {
		return screen.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static View view(FunctionActivity screen, String name) {
		return screen.findViewById(id(screen, name));
	}

	@Test
	public void eachTabShowsItsFragmentWithItsPage() {
		FunctionActivity screen = arcScreen();
		// Each row holds the tab button's id name, its fragment tag and the path its page loads.
		// Home is last, so the loop ends on the tab the screen opens with.
		String[][] tabs = { { "tab_games", "Games", "/games" }, { "tab_forum", "Forum", "/forum" },
				{ "tab_message", "Messages", "/messages" }, { "tab_home", "Home", "/home" } };
		for (String[] t : tabs) {
			view(screen, t[0]).performClick();
			for (String[] other : tabs) {
				Fragment f = tab(screen, other[1]);
				// Exactly one fragment may be visible, the one for the tab just clicked; a tab
				// left showing behind another fails with its own tag as the message.
				assertEquals(other[1], other == t, f != null && f.isVisible());
			}
			assertTrue(view(screen, t[0]).isSelected());
			String url = shadowOf(tabPage(screen, t[1])).getLastLoadedUrl();
			// For Games this is Constants.SERVER + "/games?game_id=7&device_id=dev42": 7 is the
			// game id passed to init and dev42 the ANDROID_ID set in resetSdk.
			assertEquals(Constants.SERVER + t[2] + "?game_id=7&device_id=" + DEVICE, url);
		}

		// turned: the screen is rebuilt on Home, and its old pages go
		screen.onConfigurationChanged(screen.getResources().getConfiguration());
		view(screen, "tab_games").performClick();
		// After the rebuild only Home and Games should be added; a higher count means fragments
		// from before the rebuild were kept.
		assertEquals(2, screen.getSupportFragmentManager().getFragments().stream().filter(f -> f != null && f.isAdded()).count());
		assertTrue(tab(screen, "Games").isVisible() && !tab(screen, "Home").isVisible());
	}

	@Test
	public void pageLinksSetTheBadgesTheTitleAndTheProfilesLogoutButton() {
		FunctionActivity screen = arcScreen();
		WebView page = tabPage(screen, "Home");
		TextView messages = (TextView) view(screen, "new_messages_text");
		TextView games = (TextView) view(screen, "new_games_text");
		open(page, "pwearc://unreadmessage-3");
		// A count that isn't a number, as in unreadmessage-x, must leave the messages badge at its
		// last value, 3.
		open(page, "pwearc://unreadmessage-x");
		open(page, "pwearc://unreadnewsgame-2");
		assertEquals(View.VISIBLE, messages.getVisibility());
		assertEquals("3", messages.getText().toString());
		assertEquals("2", games.getText().toString());
		// A zero count hides the messages badge only; the games badge keeps showing 2.
		open(page, "pwearc://unreadmessage-0");
		assertEquals(View.GONE, messages.getVisibility());
		assertEquals(View.VISIBLE, games.getVisibility());

		View header = tab(screen, "Home").getView();
		View logout = header.findViewById(id(screen, "logout_button"));
		View close = header.findViewById(id(screen, "close_button"));
		// The title text is whatever follows pagetitle-. On Profile the logout button takes the
		// close button's place, and News swaps them back.
		open(page, "pwearc://pagetitle-Profile");
		assertEquals("Profile", ((TextView) header.findViewById(id(screen, "title_text"))).getText().toString());
		assertTrue(logout.getVisibility() == View.VISIBLE && close.getVisibility() == View.GONE);
		logout.performClick();
		// The logout button makes the Home page itself load the server's logout address.
		assertEquals(Constants.SERVER + "/logout?game_id=7&device_id=" + DEVICE, shadowOf(page).getLastLoadedUrl());
		open(page, "pwearc://pagetitle-News");
		assertTrue(logout.getVisibility() == View.GONE && close.getVisibility() == View.VISIBLE);
	}

	@Test
	public void backWalksThePageHistoryAndCloseTellsTheGame() {
		FunctionActivity screen = arcScreen();
		WebView page = tabPage(screen, "Home");
		// Two history entries give the page one step back. The first back press goes back in the
		// page, and the second finishes the screen.
		shadowOf(page).pushEntryToHistory("a");
		shadowOf(page).pushEntryToHistory("b");
		screen.onBackPressed();
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertFalse(screen.isFinishing());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());

		// A fresh screen, since the first one is already finishing.
		screen = arcScreen();
		tab(screen, "Home").getView().findViewById(id(screen, "close_button")).performClick();
		assertTrue(screen.isFinishing());
		// A count of exactly 1 also shows that finishing by the back key earlier in this test did
		// not send onCloseArcInterface.
		assertEquals(1, Collections.frequency(calls, "onCloseArcInterface"));
	}

	// what the Support tab does: the address of the mail it opens, else the message it shows
	private String support(FunctionActivity screen) throws Exception {
		// The reset keeps a toast from an earlier call from ending the wait below at once.
		ShadowToast.reset();
		view(screen, "tab_support").performClick();
		// The Support tab answers only after looper turns, so the wait lasts until it either
		// starts a chooser or shows a toast.
		until(() -> shadowOf(host.getApplication()).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
		Intent chooser = shadowOf(host.getApplication()).getNextStartedActivity();
		if (chooser == null) {
			return ShadowToast.getTextOfLatestToast();
		}
		// The chooser carries the SENDTO mail intent in EXTRA_INTENT. The scheme-specific part of
		// that intent's data is the address.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		return mail.getData().getSchemeSpecificPart();
	}

	@Test
	public void supportMailsTheServersAddressElseTheSavedOneElseTheSdks() throws Exception {
		FunctionActivity screen = arcScreen();
		// The finally puts the server's address back, because server is static and shared by every
		// test in the class.
		try {
			server.setSupportEmail("care@server.example");
			assertEquals("care@server.example", support(screen));
			// A valid address from the server is also saved in the GameInfo preferences, and the
			// next step depends on that.
			assertEquals("care@server.example", ArcSharedPreference.getSupportEmailAddress(screen));
			// If the server sends an empty address, the saved one is used.
			server.setSupportEmail("");
			assertEquals("care@server.example", support(screen));
			// Clearing GameInfo drops the saved address, so the tab falls back to the one passed
			// to setSupportEmail in resetSdk.
			screen.getSharedPreferences("GameInfo", 0).edit().clear().commit();
			assertEquals("help@sdk.example", support(screen));
			// With no address from any source, the tab shows the SendEmailNotNull text instead of
			// starting a mail.
			arc.setSupportEmail("");
			assertEquals(string(screen, "SendEmailNotNull"), support(screen));
			// An address that isn't in mail form gets the SendEmailFormatError text.
			server.setSupportEmail("care at server");
			assertEquals(string(screen, "SendEmailFormatError"), support(screen));
		} finally {
			server.setSupportEmail("support@arc.example.com");
		}
	}
}
