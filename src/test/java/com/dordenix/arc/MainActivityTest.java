/*
 * Runs the demo MainActivity against the SDK. The tests cover which buttons show with or without a
 * stored user, how login and logout through the SDK's pages swap them, and how the message badge
 * follows the server's unread count. They also cover what the invite, share and floating-icon
 * buttons start. Facebook sharing goes through the library's own login activity: facebookAnswers
 * stops the demo, answers the dialog with a redirect, optionally gives a queued request batch a
 * reply, then hands the result back and resumes the demo. AsyncTasks are held in a list instead of
 * being run, so paths can read the graph path of every request queued.
 */
package com.dordenix.arc;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dordenix.arc.sdk.RuntimeData;
import com.dordenix.arc.sdk.UserInfo;
import com.dordenix.arc.service.FloatService;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.RequestBatch;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The demo screen
public class MainActivityTest extends ArcCase {
	private static boolean shown(MainActivity demo, int id) {
		return demo.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String text(MainActivity demo, int id) {
		return ((TextView) demo.findViewById(id)).getText().toString();
	}

	@Test
	public void startsWithItsViewsAndAStoredUserShowsTheLogoutButton() {
		MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(shown(demo, R.id.login_button));
		// With no stored user, only the login button shows, and the demo starts the login page by
		// itself.
		assertTrue(!shown(demo, R.id.logout_button) && !shown(demo, R.id.share_to_facebook) && !shown(demo, R.id.msg_num_tip));
		assertEquals(LoginActivity.class.getName(), shadowOf(demo).getNextStartedActivity().getComponent().getClassName());

		UserInfo user = new UserInfo();
		user.setUid("31");
		user.setName("cy");
		// A user stored before the demo is built shows at start, with logout in place of login and
		// the uid in the uid text.
		RuntimeData.getInstance().setUserInfo(host, user);
		demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(!shown(demo, R.id.login_button) && shown(demo, R.id.logout_button));
		assertEquals("gameUid:31", text(demo, R.id.uid));
	}

	@Test
	public void loginAndLogoutSwapTheButtonsAndTheBadgeShowsTheServersCount() throws Exception {
		MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The demo started the login page by itself at setup, so started picks up that intent.
		open(web(started(LoginActivity.class)), server.registerUser("dee", "dee@mail.example"));
		String uid = arc.getCurrentUser().getGameUid();
		assertTrue(!shown(demo, R.id.login_button) && shown(demo, R.id.logout_button));
		assertEquals("gameUid:" + uid, text(demo, R.id.uid));
		assertEquals("email:dee@mail.example", text(demo, R.id.email));

		// The server gets two unread messages for this user. The badge shows 2 once the started
		// ARC screen is running and has fetched the count.
		server.sendMessage(uid);
		server.sendMessage(uid);
		demo.findViewById(R.id.home_button).performClick();
		ActivityController<FunctionActivity> arcView = Robolectric.buildActivity(FunctionActivity.class,
				shadowOf(demo).getNextStartedActivity()).setup();
		until(() -> shown(demo, R.id.msg_num_tip));
		assertEquals("2", text(demo, R.id.msg_num_tip));

		demo.findViewById(R.id.logout_button).performClick();
		open(web(started(LogoutActivity.class)), "pwearc://loginstatus-logout");
		assertTrue(shown(demo, R.id.login_button) && !shown(demo, R.id.logout_button));
		assertEquals("logout_status:false", text(demo, R.id.login_status));
		// The badge hides only after the ARC screen stops, even though logout already swapped the
		// buttons.
		arcView.pause().stop();
		assertTrue(!shown(demo, R.id.msg_num_tip));
	}

	@Test
	public void buttonsInviteShareAndShowTheFloatingIcon() {
		MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		Application app = demo.getApplication();
		// Cleared so that the login page the demo starts by itself isn't taken for an invite's
		// intent.
		shadowOf(app).clearNextStartedActivities();
		String appName = string(demo, "app_name");

		demo.findViewById(R.id.invite_from_sms).performClick();
		Intent sms = shadowOf(app).getNextStartedActivity();
		// An sms: address with no number leaves the recipient to the user; the body must contain
		// the app's name.
		assertEquals("sms:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains(appName));
		demo.findViewById(R.id.invite_from_email).performClick();
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(appName, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		demo.findViewById(R.id.invite_from_facebook).performClick();
		// The Facebook invite shows a WebDialog in the demo itself instead of starting an
		// activity.
		assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog && ShadowDialog.getLatestDialog().isShowing());
		// sharing logs in to Facebook first
		demo.findViewById(R.id.share_to_facebook).performClick();
		assertEquals(com.facebook.LoginActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		demo.findViewById(R.id.float_view_button).performClick();
		// The float button starts FloatService and the dismiss button stops it.
		assertEquals(FloatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		demo.findViewById(R.id.dismiss_view_button).performClick();
		assertEquals(FloatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void shareAsksForPublishActionsAndUploadsOnlyOnceItIsGranted() throws Exception {
		ActivityController<MainActivity> demo = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(demo.get().getApplication()).grantPermissions(Manifest.permission.INTERNET);
		List<Runnable> held = new ArrayList<>();
		// Each AsyncTask is kept in held instead of running, so its requests can be read and none
		// is sent.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		// This login grants email and read_friendlists only, without publish_actions.
		String read = "fbconnect://success?access_token=R&expires_in=5183999"
				+ "&granted_scopes=email%2Cread_friendlists&denied_scopes=";

		demo.get().findViewById(R.id.share_to_facebook).performClick();
		facebookAnswers(demo, read, held, null);
		// Cancelling the publish request uploads nothing, and the refusal is logged as
		// FacebookOperationCanceledException.
		facebookAnswers(demo, "fbconnect://cancel", held, null);
		assertEquals("[]", paths(held).toString());
		assertTrue(ShadowLog.getLogsForTag("FaceBookHelper").toString()
				.contains("not granted: com.facebook.FacebookOperationCanceledException"));

		// Logged out of Facebook, the next tap starts again with no session
		Session.getActiveSession().closeAndClearTokenInformation();
		idle();
		demo.get().findViewById(R.id.share_to_facebook).performClick();
		facebookAnswers(demo, read, held, null);
		String me = "{\"id\":\"42\"}";
		String granted = "{\"data\":[{\"permission\":\"publish_actions\",\"status\":\"granted\"}]}";
		// The batch gets three replies. The last one lists publish_actions as granted, and only
		// after that is a photo sent to me/photos.
		facebookAnswers(demo, "fbconnect://success?access_token=T&expires_in=5183999"
				+ "&granted_scopes=email%2Cread_friendlists%2Cpublish_actions&denied_scopes=", held,
				new JSONArray().put(new JSONObject().put("code", 200).put("body", me))
						.put(new JSONObject().put("code", 200).put("body", me))
						.put(new JSONObject().put("code", 200).put("body", granted)).toString());
		assertEquals("[me/photos]", paths(held).toString());
	}

	/**
	 * Plays the user's part on Facebook's screen while the caller is stopped; a validation batch it sends gets
	 * that answer. As on Android, the caller has the result before it restarts and resumes.
	 */
	private static void facebookAnswers(ActivityController<MainActivity> caller, String redirect,
			List<Runnable> held, String answer) throws Exception {
		// The request the demo started for Facebook's login screen. Its request code routes the
		// result back.
		ShadowActivity.IntentForResult forResult = shadowOf(caller.get()).getNextStartedActivityForResult();
		// The demo is paused and stopped first, as when another activity covers it.
		caller.pause().stop();
		ActivityController<com.facebook.LoginActivity> screen = Robolectric.buildActivity(
				com.facebook.LoginActivity.class, forResult.intent);
		// The login activity is given the demo's package as its caller before setup.
		shadowOf(screen.get()).setCallingPackage(caller.get().getPackageName());
		screen.setup();
		WebDialog dialog = (WebDialog) ShadowDialog.getLatestDialog();
		WebView page = ReflectionHelpers.getField(dialog, "webView");
		// Loading the redirect ends the dialog with its outcome: success with a token and scopes,
		// or cancel.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
		idle();
		if (null != answer) {
			// The last held task is the batch the redirect just queued. It is taken out of held
			// and run here against a connection that returns answer.
			RequestBatch batch = ReflectionHelpers.callInstanceMethod(task(held.remove(held.size() - 1)), "getRequests");
			// This connection reports 200 and serves answer as its body, with no network behind
			// it.
			Request.executeConnectionAndWait(new HttpURLConnection(new URL("https://graph.example/")) {
				@Override
				public int getResponseCode() {
					return 200;
				}

				@Override
				public InputStream getInputStream() {
					return new ByteArrayInputStream(answer.getBytes());
				}

				@Override
				public void connect() {
				}

				@Override
				public void disconnect() {
				}

				@Override
				public boolean usingProxy() {
					return false;
				}
			}, batch);
			idle();
		}
		// Apart from the login's me requests, nothing may be queued yet: an upload must wait until
		// the result reaches the demo.
		assertEquals("[]", paths(held).toString());
		shadowOf(caller.get()).receiveResult(forResult.intent, shadowOf(screen.get()).getResultCode(),
				shadowOf(screen.get()).getResultIntent());
		// The result is delivered before restart and resume, the order Android uses for a
		// returning activity.
		caller.restart().resume();
		idle();
	}

	private static RequestAsyncTask task(Runnable held) {
		// Each held Runnable is an inner object of its RequestAsyncTask, and its this$0 field
		// refers back to that task.
		return ReflectionHelpers.getField(held, "this$0");
	}

	/** The graph paths of the requests sent so far, the first login's "me" left out. */
	private static List<String> paths(List<Runnable> held) {
		List<String> paths = new ArrayList<>();
		for (Runnable each : held) {
			for (Request request : ReflectionHelpers.<RequestBatch>callInstanceMethod(task(each), "getRequests")) {
				// "me" requests are left out here, so only requests beyond the login's own show up
				// in the list.
				if (!"me".equals(request.getGraphPath())) {
					paths.add(request.getGraphPath());
				}
			}
		}
		return paths;
	}
}
