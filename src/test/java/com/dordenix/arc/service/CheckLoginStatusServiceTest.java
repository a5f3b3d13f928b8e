/*
 * Checks the service that asks the server whether the logged-in user's session still holds: with
 * its period cut through reflection, a true answer, seen in its debug log, keeps the user, and a
 * session ended on the server logs the user out.
 */
package com.dordenix.arc.service;

import com.dordenix.arc.ArcCase;
import com.dordenix.arc.sdk.UserInfo;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// The session check
public class CheckLoginStatusServiceTest extends ArcCase {
	@Test
	public void anAcceptedSessionKeepsTheUserARefusedOneLogsOut() throws Exception {
		UserInfo user = login();
		Field period = CheckLoginStatusService.class.getDeclaredField("TASK_PERIOD_TIME");
		period.setAccessible(true);
		// The 15-minute default is checked before it is changed.
		assertEquals(15 * 60 * 1000L, period.getLong(null));
		// the test can't wait 15 minutes
		period.setLong(null, 50);
		ServiceController<CheckLoginStatusService> check = Robolectric.buildService(CheckLoginStatusService.class).create();
		try {
			until(() -> ShadowLog.getLogsForTag("CheckLoginStatusService").stream()
					.anyMatch(log -> log.msg.equals("LoginStatus:{\"result\":true}")));
			assertTrue(arc.isLogin());
			server.endSession(user.getGameUid());
			until(() -> !arc.isLogin());
		} finally {
			check.destroy();
			period.setLong(null, 15 * 60 * 1000L);
		}
	}
}
