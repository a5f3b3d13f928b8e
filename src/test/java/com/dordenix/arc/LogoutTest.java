/*
 * Checks both ways out of ARC, the logout activity and the logout pop-up, each after a user has
 * logged in through the shared helper. Both load the server's logout page. Once that page opens
 * the loginstatus-logout link, the user must be gone, the Last_User_Info file removed,
 * CheckLoginStatusService stopped and onLogoutSuccess called once. assertLoggedOut holds these
 * shared checks.
 */
package com.dordenix.arc;

import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.dordenix.arc.sdk.Constants;
import com.dordenix.arc.sdk.FaceBookHelper;
import com.dordenix.arc.service.CheckLoginStatusService;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The logout screen and the pop-up logout
public class LogoutTest extends ArcCase {
	private void assertLoggedOut() {
		assertNull(arc.getCurrentUser());
		assertFalse(new File(host.getFilesDir(), "Last_User_Info").exists());
		assertEquals(CheckLoginStatusService.class.getName(),
				shadowOf(host.getApplication()).getNextStoppedService().getComponent().getClassName());
		// login cleared calls, so onLogoutSuccess must be the only callback.
		assertEquals(List.of("onLogoutSuccess"), calls);
	}

	@Test
	public void theLogoutPageLogsOutOfFacebookAndArc() throws Exception {
		login();
		// Last_User_Info is written at login, so checking it exists here makes its absence after
		// logout meaningful.
		assertTrue(new File(host.getFilesDir(), "Last_User_Info").exists());
		File cached = new File(host.getCacheDir(), "page.html");
		assertTrue(cached.createNewFile());
		// This Facebook session is open with an hour left. Starting the logout page must close it
		// and empty the cache directory, as the next checks show.
		Session facebook = Session.openActiveSessionWithAccessToken(host, AccessToken.createFromExistingAccessToken(
				"fbtoken", new Date(System.currentTimeMillis() + 3600_000), null, AccessTokenSource.WEB_VIEW, null), null);
		assertTrue(facebook.isOpened());

		arc.logoutActivity();
		LogoutActivity page = started(LogoutActivity.class);
		assertTrue(shadowOf(web(page)).getLastLoadedUrl().startsWith(Constants.SERVER + "/logout?game_id=7&"));
		assertTrue(facebook.isClosed());
		assertFalse(cached.exists());
		// The page must handle the link itself, returning true, before the shared checks run.
		assertTrue(open(web(page), "pwearc://loginstatus-logout"));
		assertLoggedOut();
		assertTrue(page.isFinishing());
	}

	@Test
	public void thePopUpLogsOut() {
		login();
		View root = host.getWindow().getDecorView();
		arc.initPopWindow(root, new FaceBookHelper(host));
		arc.initLoadingWindow(root);
		arc.logoutPop(root);
		PopupWindow pop = shadowOf(host.getApplication()).getLatestPopupWindow();
		WebView page = web(pop.getContentView());
		// The pop-up loads the same logout address as the page, with this device's id.
		assertEquals(Constants.SERVER + "/logout?game_id=7&device_id=" + DEVICE, shadowOf(page).getLastLoadedUrl());
		open(page, "pwearc://loginstatus-logout");
		assertLoggedOut();
		// After the link, the pop-up must also be dismissed.
		assertFalse(pop.isShowing());
	}
}
