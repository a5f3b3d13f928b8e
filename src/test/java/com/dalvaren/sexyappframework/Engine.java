package com.dalvaren.sexyappframework;

import static org.junit.Assert.assertTrue;

import arcserver.ArcServerStub;
import com.dordenix.arc.sdk.RuntimeData;
import com.evvinex.mobile.bombbuds.ad.bombbudsActivity;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the game for a test and reads what reached the engine stand-in (its log, tag "Engine"). */
public final class Engine {
	/**
	 * Starts the game as its launcher does, with no ARC user and no Facebook session (both outlive a
	 * test), once the GL thread has run what the start queued, with the engine log cleared.
	 */
	public static ActivityController<bombbudsActivity> startGame() throws InterruptedException {
		ArcServerStub.start();
		if (Session.getActiveSession() != null)
			Session.getActiveSession().closeAndClearTokenInformation();
		Session.setActiveSession(null);
		ActivityController<bombbudsActivity> game = Robolectric.buildActivity(bombbudsActivity.class).setup();
		RuntimeData.getInstance().logOut(game.get());
		afterGL(game.get());
		ShadowLog.clear();
		return game;
	}

	/** The engine calls logged since the game started, oldest first. */
	public static List<String> calls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Engine"))
			calls.add(item.msg);
		return calls;
	}

	/** The engine calls once the GL thread has run all that was queued on it before. */
	public static List<String> afterGL(ActivityBase activity) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		activity.QueueGLRunnable(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		assertTrue("GL thread stuck", done.await(5, TimeUnit.SECONDS));
		return calls();
	}
}
