/*
 * Robolectric tests for the Facebook bridge. Each test starts the game with no ARC user, no
 * session and an empty engine log, then drives FacebookDelegate, FacebookLoginListener or the
 * friends pop-up. It checks what reaches the engine through Engine.calls and afterGL, which
 * activities and dialogs start, and the state the session ends in. The picture test serves friend
 * images from a local HTTP server on the loopback address.
 */
package com.dalvaren.sexyappframework;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinex.mobile.bombbuds.ad.R;
import com.evvinex.mobile.bombbuds.ad.bombbudsActivity;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FacebookDelegateTest {
	private bombbudsActivity game;

	@Before
	public void startGame() throws Exception {
		game = Engine.startGame().get();
		// sFBVC is static, so a pop-up controller left by an earlier test would otherwise still be
		// set here.
		FacebookDelegate.sFBVC = null;
	}

	@Test
	public void withNoOpenSessionTheEngineCallsLogAndStop() throws Exception {
		assertFalse(FacebookDelegate.IsSessionValid());
		// With no open session, these calls must not create the pop-up, start a login activity or
		// reach the engine; only two of the three write to the delegate's log tag.
		FacebookDelegate.ShowFacebookFriendsUsingApp();
		FacebookDelegate.GetFacebookFriendsUsingApp();
		FacebookDelegate.PostFacebookMessageToWall("Bomb Buds", "caption", "text", "http://link", "http://pic");
		// Runs what the calls posted to the main thread before their effects are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(FacebookDelegate.sFBVC);
		assertEquals(2, ShadowLog.getLogsForTag("[FACEBOOK DELEGATE]").size());
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals(asList(), Engine.afterGL(game));
	}

	@Test
	public void loginOpensTheSessionForReadingAndTheUserReachesTheEngine() throws Exception {
		// The first login starts LoginActivity for a result, asking the read permissions email and
		// read_friendlists, and leaves the session OPENING.
		FacebookDelegate.FacebookLogin();
		shadowOf(Looper.getMainLooper()).idle();
		Intent login = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(asList("email", "read_friendlists"),
				ReflectionHelpers.getField(login.getSerializableExtra("request"), "permissions"));
		assertEquals(SessionState.OPENING, Session.getActiveSession().getState());
		// A second login while the session is still OPENING must not start another login activity.
		FacebookDelegate.FacebookLogin();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(game).getNextStartedActivityForResult());
		// A cancelled login closes the session, and the next login opens a new one.
		shadowOf(game).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertTrue(Session.getActiveSession().isClosed());
		FacebookDelegate.FacebookLogin();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SessionState.OPENING, Session.getActiveSession().getState());

		// Of these three answers only the first, an array entry with uid, name and email, reaches
		// the engine; the non-array and the entry without email produce no engine call.
		new FacebookLoginListener().onComplete("[{\"uid\":\"42\",\"name\":\"Ann\",\"email\":\"ann@example.com\"}]", null);
		new FacebookLoginListener().onComplete("{\"error\":\"no array\"}", null);
		new FacebookLoginListener().onComplete("[{\"uid\":\"43\",\"name\":\"Bob\"}]", null);
		assertEquals(asList("nativeFacebookLoggedIn(42, Ann, ann@example.com, )"), Engine.afterGL(game));
	}

	@Test
	public void logoutClosesTheSessionClearsItsTokenAndTellsTheListener() throws Exception {
		Session session = openSession();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The logout listener prints to System.out, so the output is captured here, and the
		// original stream is restored in finally even if logout throws.
		System.setOut(new PrintStream(printed, true));
		try {
			FacebookDelegate.FacebookLogout();
		} finally {
			System.setOut(out);
		}
		assertTrue(session.isClosed());
		assertFalse(FacebookDelegate.IsSessionValid());
		// The token is cleared and not just the session closed: a new Session on the game starts
		// in CREATED, with no cached token to reopen it.
		assertEquals("", session.getAccessToken());
		assertEquals(SessionState.CREATED, new Session(game).getState());
		assertTrue(printed.toString(), printed.toString().startsWith("logged out with response"));
	}

	@Test
	public void friendsPopupListsFriendsByNameWithStatesAndPictures() throws Exception {
		// The fixed bytes that the local server sends back for every picture request.
		final byte[] png = Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
		// Port 0 on the loopback address lets the system pick a free port, which is read back
		// below to build the picture url.
		HttpServer pictures = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		pictures.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		pictures.start();
		try {
			String pic = "http://localhost:" + pictures.getAddress().getPort() + "/";
			ListView list = showFriends(pic).mListView;
			List<String> rows = new ArrayList<String>();
			List<ImageView> images = new ArrayList<ImageView>();
			// Rows 0 to 2 come straight from the adapter; they are expected as Ann, Bob, Cid
			// although showFriends adds Cid, Ann, Bob, so the app user comes first and the others
			// follow by name.
			for (int i = 0; i < 3; i++) {
				View row = list.getAdapter().getView(i, null, list);
				rows.add(((TextView) row.findViewById(R.id.label)).getText().toString());
				images.add((ImageView) row.findViewById(R.id.image));
			}
			assertEquals(asList("Ann\nStart a new game!", "Bob\nInvite to play Bomb Buds!", "Cid\nInvite to play Bomb Buds!"), rows);
			// Each image view is tagged with its friend's picture url, here pic + "1" for Ann.
			assertEquals(pic + "1", images.get(0).getTag());
			Drawable placeholder = images.get(0).getDrawable();
			for (ImageView image : images) {
				// Pictures load asynchronously: up to 500 rounds of a 10 ms sleep and a
				// main-looper idle (about 5 s), until the drawable's constant state differs from
				// the placeholder the first row started with.
				for (int wait = 0; wait < 500 && image.getDrawable().getConstantState() == placeholder.getConstantState(); wait++) {
					Thread.sleep(10);
					shadowOf(Looper.getMainLooper()).idle();
				}
				assertTrue(image.getDrawable().getConstantState() != placeholder.getConstantState());
			}
		} finally {
			// stop(0) shuts the server down at once, whether or not the asserts passed.
			pictures.stop(0);
		}
	}

	@Test
	public void tappingAnAppUserStartsAGameAnotherGetsAnInviteAndCloseEmpties() throws Exception {
		openSession();
		FacebookAPIViewController popup = showFriends("http://localhost:1/");
		// Position 1 is Bob, who is not an app user: with a session open, tapping him opens a
		// Facebook WebDialog addressed to uid 2, then empties the list and hides the pop-up.
		popup.mListView.performItemClick(null, 1, 1);
		assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
		assertTrue(ReflectionHelpers.<String>getField(ShadowDialog.getLatestDialog(), "url").contains("&to=2&"));
		assertTrue(popup.friends.isEmpty());
		assertFalse(popup.mPopup.isShowing());

		popup = showFriends("http://localhost:1/");
		// Position 0 is Ann, an app user: instead of a dialog the engine gets nativeGameCreate
		// with her name and uid.
		popup.mListView.performItemClick(null, 0, 0);
		assertEquals(asList("nativeGameCreate(Ann, 1)"), Engine.afterGL(game));

		popup = showFriends("http://localhost:1/");
		// The close button empties the list and hides the pop-up, as a tap does.
		popup.mCloseButton.performClick();
		assertTrue(popup.friends.isEmpty());
		assertFalse(popup.mPopup.isShowing());
	}

	/** The pop-up as ShowFacebookFriendsUsingApp fills it from Facebook's answer. */
	private FacebookAPIViewController showFriends(String pic) {
		// Init shows the pop-up once the main looper runs; the friends are then added by hand, out
		// of display order, and RefreshView redraws the list.
		FacebookAPIViewController popup = new FacebookAPIViewController(game);
		popup.Init();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(popup.mPopup.isShowing());
		popup.friends.add(new FacebookFriend("3", "Cid", false, pic + "3"));
		popup.friends.add(new FacebookFriend("1", "Ann", true, pic + "1"));
		popup.friends.add(new FacebookFriend("2", "Bob", false, pic + "2"));
		popup.RefreshView();
		return popup;
	}

	private Session openSession() {
		// Opens a session from an existing access token with the email permission, without going
		// through a login activity.
		return Session.openActiveSessionWithAccessToken(game, AccessToken.createFromExistingAccessToken("fbtoken",
				null, null, AccessTokenSource.TEST_USER, asList("email")), null);
	}
}
