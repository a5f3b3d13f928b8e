/*
 * Exercises the login page and the pop-up login by feeding their web views the pwearc links their
 * pages open. A user link must store the user, call onLoginSuccess, start CheckLoginStatusService
 * and close the page. The guest link instead asks the server for an account. Register and Facebook
 * connect links are checked by the listener calls they make and by whether the page closes. Back
 * is checked against the page's history and the SDK's key-back switch.
 */
package com.dordenix.arc;

import android.provider.Settings;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.dordenix.arc.sdk.Constants;
import com.dordenix.arc.sdk.FaceBookHelper;
import com.dordenix.arc.sdk.PWUserType;
import com.dordenix.arc.sdk.RuntimeData;
import com.dordenix.arc.sdk.UserInfo;
import com.dordenix.arc.service.CheckLoginStatusService;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The login screen and the pop-up login
public class LoginTest extends ArcCase {
	@Test
	public void eachAccountLinkStoresItsUserStartsTheSessionCheckAndCloses() {
		String user = server.registerUser("eve", "eve@mail.example");
		// The second link is the first with its type changed to upgradeAccount, which must still
		// store a PWE_User. The third link comes from a Facebook account.
		String[] links = { user, user.replace("loginstatus-user", "loginstatus-upgradeAccount"),
				server.registerFacebookUser("fay", "fay@mail.example") };
		PWUserType[] types = { PWUserType.PWE_User, PWUserType.PWE_User, PWUserType.FACEBOOK_User };
		for (int i = 0; i < links.length; i++) {
			calls.clear();
			LoginActivity page = loginPage();
			assertEquals(Constants.SERVER + "/login?game_id=7&device_id=" + DEVICE, shadowOf(web(page)).getLastLoadedUrl());
			// True means the page handled the link itself instead of loading it.
			assertTrue(open(web(page), links[i]));
			// pwearc://loginstatus-<type>:<uid>:<name>:<token>:<email>
			String[] fields = links[i].split(":");
			UserInfo stored = arc.getCurrentUser();
			assertEquals(types[i], stored.getUserType());
			assertEquals(Arrays.asList(fields[2], fields[3], fields[4], fields[5]),
					Arrays.asList(stored.getGameUid(), stored.getName(), stored.getToken(), stored.getEmail()));
			assertEquals(List.of("onLoginSuccess"), calls);
			assertEquals(CheckLoginStatusService.class.getName(),
					shadowOf(host.getApplication()).getNextStartedService().getComponent().getClassName());
			assertTrue(page.isFinishing());
		}

		calls.clear();
		// A link with only a uid and a name is too short. The Facebook user from the last pass
		// stays stored and no callback fires.
		open(web(loginPage()), "pwearc://loginstatus-user:42:eve");
		assertEquals(PWUserType.FACEBOOK_User, arc.getCurrentUser().getUserType());
		assertEquals(List.of(), calls);
	}

	@Test
	public void theGuestLinkInThePopUpGetsItsAccountFromTheServer() throws Exception {
		// The pop-up is given its root view and a Facebook helper before it is shown.
		arc.initPopWindow(host.getWindow().getDecorView(), new FaceBookHelper(host));
		arc.loginWithPopWindow();
		PopupWindow pop = shadowOf(host.getApplication()).getLatestPopupWindow();
		WebView page = web(pop.getContentView());
		assertEquals(Constants.SERVER + "/login?game_id=7&device_id=" + DEVICE, shadowOf(page).getLastLoadedUrl());
		open(page, "pwearc://loginstatus-guest:");
		// The pop-up closes at once, but the account comes from the server later, hence the wait
		// on isLogin.
		assertFalse(pop.isShowing());
		until(() -> arc.isLogin());
		UserInfo guest = arc.getCurrentUser();
		assertEquals(PWUserType.Guest, guest.getUserType());
		// A guest's name is "Guest" followed by its uid, so uid 12 gives Guest12.
		assertEquals("Guest" + guest.getGameUid(), guest.getName());
		assertEquals(List.of("onLoginSuccess"), calls);

		// a device id the server can't read ("#" ends the query): refused, no user
		RuntimeData.getInstance().logOut(host);
		Settings.Secure.putString(host.getContentResolver(), Settings.Secure.ANDROID_ID, "#");
		arc.loginWithPopWindow();
		open(page, "pwearc://loginstatus-guest:");
		// The refusal shows only in the WebViewManager log and a listener call, so the wait
		// watches the log.
		until(() -> ShadowLog.getLogsForTag("WebViewManager").stream().anyMatch(log -> log.msg.contains("guest failed")));
		assertNull(arc.getCurrentUser());
		// calls wasn't cleared, so it still starts with the first login's onLoginSuccess.
		assertEquals(List.of("onLoginSuccess", "onFiledRequest"), calls);
	}

	@Test
	public void registerAndFacebookConnectLinksReachTheirCallbacks() {
		LoginActivity page = loginPage();
		for (String link : new String[] { "registerstatus-start", "registerstatus-finish", "registerstatus-failed",
				"fbconnectstatus-start", "fbconnectstatus-failed" }) {
			assertTrue(open(web(page), "pwearc://" + link));
		}
		// None of these links closes the page; fbconnectstatus-cancel does.
		assertFalse(page.isFinishing());
		open(web(page), "pwearc://fbconnectstatus-cancel");
		assertTrue(page.isFinishing());
		open(web(loginPage()), "pwearc://fbconnectstatus-success");
		// The callbacks come in the same order as the links, one per link.
		assertEquals(List.of("onStartRegister", "onFinishRegister", "onFailedRegister", "onFacebookConnectStart",
				"onFacebookConnectFailed", "onFacebookConnectCanceled", "onFacebookConnectSuccess"), calls);
	}

	@Test
	public void backGoesBackInThePageElseClosesUnlessTheKeyIsDisabled() {
		LoginActivity page = loginPage();
		shadowOf(web(page)).pushEntryToHistory("a");
		shadowOf(web(page)).pushEntryToHistory("b");
		page.onBackPressed();
		assertEquals(1, shadowOf(web(page)).getGoBackInvocations());
		assertFalse(page.isFinishing());
		page.onBackPressed();
		assertTrue(page.isFinishing());

		// This sets mDisableKeyBack, which resetSdk sets back to false by reflection before the
		// next test.
		arc.disableKeyBack();
		page = loginPage();
		// With the key disabled, a page with no history stays open on back.
		page.onBackPressed();
		assertFalse(page.isFinishing());
	}
}
