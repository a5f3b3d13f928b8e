package com.dordenix.arc;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dordenix.arc.sdk.RuntimeData;
import com.dordenix.arc.sdk.UserInfo;
import com.dordenix.arc.service.FloatService;
import com.facebook.widget.WebDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Job 13: the demo screen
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
		assertTrue(!shown(demo, R.id.logout_button) && !shown(demo, R.id.share_to_facebook) && !shown(demo, R.id.msg_num_tip));
		assertEquals(LoginActivity.class.getName(), shadowOf(demo).getNextStartedActivity().getComponent().getClassName());

		UserInfo user = new UserInfo();
		user.setUid("31");
		user.setName("cy");
		RuntimeData.getInstance().setUserInfo(host, user);
		demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(!shown(demo, R.id.login_button) && shown(demo, R.id.logout_button));
		assertEquals("gameUid:31", text(demo, R.id.uid));
	}

	@Test
	public void loginAndLogoutSwapTheButtonsAndTheBadgeShowsTheServersCount() throws Exception {
		MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		open(web(started(LoginActivity.class)), server.registerUser("dee", "dee@mail.example"));
		String uid = arc.getCurrentUser().getGameUid();
		assertTrue(!shown(demo, R.id.login_button) && shown(demo, R.id.logout_button));
		assertEquals("gameUid:" + uid, text(demo, R.id.uid));
		assertEquals("email:dee@mail.example", text(demo, R.id.email));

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
		arcView.pause().stop();
		assertTrue(!shown(demo, R.id.msg_num_tip));
	}

	@Test
	public void buttonsInviteShareAndShowTheFloatingIcon() {
		MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		Application app = demo.getApplication();
		shadowOf(app).clearNextStartedActivities();
		String appName = string(demo, "app_name");

		demo.findViewById(R.id.invite_from_sms).performClick();
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals("sms:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains(appName));
		demo.findViewById(R.id.invite_from_email).performClick();
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(appName, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		demo.findViewById(R.id.invite_from_facebook).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog && ShadowDialog.getLatestDialog().isShowing());
		// sharing logs in to Facebook first
		demo.findViewById(R.id.share_to_facebook).performClick();
		assertEquals(com.facebook.LoginActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		demo.findViewById(R.id.float_view_button).performClick();
		assertEquals(FloatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		demo.findViewById(R.id.dismiss_view_button).performClick();
		assertEquals(FloatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
