package com.evvinex.mobile.bombbuds.ad;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import arcserver.ArcServerStub;
import com.dalvaren.sexyappframework.ActivityBase;
import com.dalvaren.sexyappframework.Engine;
import com.dordenix.arc.FunctionActivity;
import com.dordenix.arc.business.DeviceInfo;
import com.dordenix.arc.sdk.ArcSDK;
import com.dordenix.arc.sdk.Constants;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BombbudsActivityTest {
	private final ArcServerStub server = ArcServerStub.start();
	private ActivityController<bombbudsActivity> controller;
	private bombbudsActivity game;

	@Before
	public void startGame() throws Exception {
		// Each test gets its own game and controller, so lifecycle steps in one test don't reach
		// another.
		controller = Engine.startGame();
		game = controller.get();
	}

	@Test
	public void startsWithTheEngineTheGlViewArcForReleaseAndFacebook() throws Exception {
		game.nativeGameCreate("Ann", "7");
		assertEquals(asList("nativeGameCreate(Ann, 7)"), Engine.calls());
		assertSame(game.mGLView, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
		assertSame(game, ActivityBase.GetActivityInstance());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
				game.getPackageManager().getActivityInfo(game.getComponentName(), 0).screenOrientation);
		// The game sets ARC up for release: no debug, landscape, back key disabled, game id 31.
		ArcSDK arc = ArcSDK.getInstance();
		assertFalse(ArcSDK.isDebugEnvironment());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, arc.getScreenOrientation());
		assertTrue(arc.isDisableKeyBack());
		assertEquals(31, arc.getGameId());
		// Saved state carries the Facebook session under its key.
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		assertTrue(state.containsKey("com.facebook.sdk.Session.saveSessionKey"));
	}

	@Test
	public void accountGettersBeforeStartWithNoUserAndForEachUserType() throws Exception {
		// With the static activity cleared, each getter returns its empty value instead of
		// failing; with the game set but no user logged in, the values are the same.
		ReflectionHelpers.setStaticField(bombbudsActivity.class, "sBombbudsActivity", null);
		assertEquals(asList("", "", "", "", "", "", "", false), getters());
		ReflectionHelpers.setStaticField(bombbudsActivity.class, "sBombbudsActivity", game);
		assertEquals(asList("", "", "", "", "", "", "", false), getters());

		// The link's colon-separated fields 2 and 4 are the uid and token the getters must return;
		// the Facebook token comes from the session opened after login, and the Facebook uid stays
		// empty.
		WebView page = loginPage();
		String link = server.registerUser("Ann", "ann@example.com");
		String[] account = link.split(":");
		page.getWebViewClient().shouldOverrideUrlLoading(page, link);
		openFacebook();
		assertEquals(asList(account[2], "Ann", account[4], "ann@example.com", "fbtoken", "", "PWE_User", true), getters());

		page.getWebViewClient().shouldOverrideUrlLoading(page, server.registerFacebookUser("Bob", "bob@example.com"));
		assertEquals("FACEBOOK_User", bombbudsActivity.GetArcUserTypeString());
		// The guest login ends asynchronously, so the looper is idled every 50 ms, for up to 5 s,
		// until the type reads Guest.
		page.getWebViewClient().shouldOverrideUrlLoading(page, "pwearc://loginstatus-guest:");
		for (int wait = 0; wait < 100 && !bombbudsActivity.GetArcUserTypeString().equals("Guest"); wait++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Guest", bombbudsActivity.GetArcUserTypeString());
		assertTrue(bombbudsActivity.GetArcGameUserEmail().endsWith("@guest.arc"));
	}

	@Test
	public void arcLoginAndLogoutShowTheirPagesAndTheArcViewHoldsCallbacksUntilResume() throws Exception {
		// The pop-up loads the login URL for game 31 and this device, and closes once a login goes
		// through its page.
		WebView page = loginPage();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		String device = DeviceInfo.getDeviceId(game);
		assertEquals(String.format(Constants.PW_URL_LOGIN, 31, device), shadowOf(page).getLastLoadedUrl());
		page.getWebViewClient().shouldOverrideUrlLoading(page, server.registerUser("Ann", "ann@example.com"));
		assertFalse(pop.isShowing());
		// Logout closes the open Facebook session and shows the pop-up again, now on the logout
		// URL.
		Session facebook = openFacebook();
		bombbudsActivity.ArcLogout();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(facebook.isClosed());
		assertTrue(pop.isShowing());
		assertEquals(String.format(Constants.PW_URL_LOGOUT, 31, device), shadowOf(page).getLastLoadedUrl());

		bombbudsActivity.OpenArcView();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FunctionActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		// While the ARC view is open, the login reaches the engine but the logout does not.
		ArcSDK.getInstance().onLoginSuccess();
		ArcSDK.getInstance().onLogOutSuccess();
		assertEquals(asList("nativeOnLoginSuccess()"), Engine.afterGL(game));
		// After the ARC interface closes and another login arrives, two pause and resume cycles
		// deliver that login and the held logout once each, in that order.
		ArcSDK.getInstance().getListener().onCloseArcInterface();
		ArcSDK.getInstance().onLoginSuccess();
		controller.pause().resume();
		controller.pause().resume();
		assertEquals(asList("nativeOnLoginSuccess()", "nativeOnLoginSuccess()", "nativeOnLogoutSuccess()"),
				Engine.afterGL(game));
	}

	@Test
	public void invitesGoToTheirAppsAndTheEngineHearsOfOneShareOnTheNextResume() throws Exception {
		// The started intent wraps the mail in EXTRA_INTENT. The body is the HTML turned into a
		// Spanned, so "<b>Play</b> with me" reads "Play with me" with one StyleSpan.
		bombbudsActivity.ArcEmailInvite("Bomb Buds", "<b>Play</b> with me", "bob@example.com");
		shadowOf(Looper.getMainLooper()).idle();
		Intent mail = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/html", mail.getType());
		assertArrayEquals(new String[] { "bob@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Bomb Buds", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		Spanned body = (Spanned) mail.getCharSequenceExtra(Intent.EXTRA_TEXT);
		assertEquals("Play with me", body.toString().trim());
		assertEquals(1, body.getSpans(0, body.length(), StyleSpan.class).length);

		// The SMS invite opens the bare "sms:" URI with the text in sms_body.
		bombbudsActivity.ArcSMSInvite("Play with me");
		shadowOf(Looper.getMainLooper()).idle();
		Intent sms = shadowOf(game).getNextStartedActivity();
		assertEquals("sms:", sms.getDataString());
		assertEquals("Play with me", sms.getStringExtra("sms_body"));

		// The Facebook invite shows a WebDialog and tells the engine nothing at once. After two
		// resumes and a 400 ms wait, the engine hears of exactly one share.
		bombbudsActivity.ArcFacebookInvite();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
		assertEquals(asList(), Engine.afterGL(game));
		controller.pause().resume();
		controller.pause().resume();
		Thread.sleep(400);
		assertEquals(asList("nativeOnSuccessfullyShared()"), Engine.afterGL(game));
	}

	@Test
	public void arcCallbacksReachTheEngineOnTheGlThread() throws Exception {
		WebView page = loginPage();
		WebViewClient client = shadowOf(page).getWebViewClient();
		// A runnable holds the GL thread on the gate, so the callbacks below can only queue: the
		// engine log stays empty until the gate opens, then shows each callback once, in the order
		// its event came.
		final CountDownLatch gate = new CountDownLatch(1);
		game.QueueGLRunnable(new Runnable() {
			public void run() {
				try {
					gate.await();
				} catch (InterruptedException e) {
				}
			}
		});
		// Each status link has its own native callback, and the load error maps to
		// nativeOnFiledRequest.
		for (String status : asList("registerstatus-start", "registerstatus-finish", "registerstatus-failed",
				"fbconnectstatus-start", "fbconnectstatus-success", "fbconnectstatus-failed", "fbconnectstatus-cancel"))
			client.shouldOverrideUrlLoading(page, "pwearc://" + status);
		client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "no host", "http://arc.example.com/");
		client.shouldOverrideUrlLoading(page, server.registerUser("Ann", "ann@example.com"));
		client.shouldOverrideUrlLoading(page, "pwearc://loginstatus-logout");
		assertEquals(asList(), Engine.calls());
		gate.countDown();
		assertEquals(asList("nativeOnStartRegister()", "nativeOnFinishRegister()", "nativeOnFailedRegister()",
				"nativeOnFacebookConnectStart()", "nativeOnFacebookConnectSuccess()", "nativeOnFacebookConnectFailed()",
				"nativeOnFacebookConnectCanceled()", "nativeOnFiledRequest()", "nativeOnLoginSuccess()",
				"nativeOnLogoutSuccess()"), Engine.afterGL(game));
	}

	/**
	 * The order matches the lists the account test expects: four account values, the Facebook
	 * token and uid, the type name, logged in.
	 */
	private static List<Object> getters() {
		return asList(bombbudsActivity.GetArcGameUid(), bombbudsActivity.GetArcGameUserName(),
				bombbudsActivity.GetArcGameToken(), bombbudsActivity.GetArcGameUserEmail(),
				bombbudsActivity.GetArcFacebookToken(), bombbudsActivity.GetArcFacebookUid(),
				bombbudsActivity.GetArcUserTypeString(), bombbudsActivity.IsArcLoggedIn());
	}

	/** ArcLogin's pop-up, showing; its page is the web view that a test stands in for. */
	private WebView loginPage() {
		bombbudsActivity.ArcLogin();
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// getResId finds the web view's id by its name and type.
		return (WebView) pop.getContentView().findViewById(ArcSDK.getInstance().getResId("login_webview", "id"));
	}

	/**
	 * A test-user session with token "fbtoken", no expiry and the email permission; the account
	 * getters return this token.
	 */
	private Session openFacebook() {
		return Session.openActiveSessionWithAccessToken(game, AccessToken.createFromExistingAccessToken("fbtoken",
				null, null, AccessTokenSource.TEST_USER, asList("email")), null);
	}
}
