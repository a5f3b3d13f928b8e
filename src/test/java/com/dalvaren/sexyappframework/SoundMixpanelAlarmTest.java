/*
 * Robolectric tests of three services the game uses beside its engine: the SoundHelper effects,
 * the Mixpanel delegate and the alarm broadcast receiver. Sound is checked through the shadow of
 * the SoundPool held by SoundHelper's static manager, which is reached by reflection. Mixpanel is
 * checked through the people messages its background worker stores in its local database, read by
 * polling. The alarm is checked through the shadow NotificationManager.
 */
package com.dalvaren.sexyappframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.media.SoundPool;
import android.os.Looper;

import com.evvinex.mobile.bombbuds.ad.bombbudsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSoundPool.Playback;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundMixpanelAlarmTest {
	private bombbudsActivity game;

	@Before
	public void startGame() throws Exception {
		game = Engine.startGame().get();
	}

	@Test
	public void soundEffectsLoadOncePlayAtTheVolumeAndReloadAfterUnloadOrEnd() {
		// SoundHelper keeps its manager in a private static field; the pool inside it is read by
		// reflection so each play call can be seen with its sound id and parameters.
		SoundManager manager = ReflectionHelpers.getStaticField(SoundHelper.class, "sSoundManager");
		ShadowSoundPool pool = shadowOf(ReflectionHelpers.<SoundPool>getField(manager, "mSoundPool"));
		int boom = SoundHelper.preloadEffect("sfx/boom.ogg");
		// Preloading the same path again must return the same id rather than load the file twice.
		assertEquals(boom, SoundHelper.preloadEffect("sfx/boom.ogg"));
		assertEquals(1, SoundHelper.playEffect("sfx/boom.ogg", false));
		// 2.0 is clamped to the top of the range, 1.0.
		SoundHelper.setEffectsVolume(2.0f);
		assertEquals(1.0f, SoundHelper.getEffectsVolume(), 0);
		SoundHelper.setEffectsVolume(0.5f);
		// The volume is 0.5 from here on, so this looping music and the next boom both play at
		// 0.5; loop -1 repeats without end, 0 plays once.
		SoundHelper.playEffect("sfx/music.ogg", true);
		// Unloading and then playing again loads the file anew under a different sound id.
		SoundHelper.unloadEffect("sfx/boom.ogg");
		SoundHelper.playEffect("sfx/boom.ogg", false);
		List<Playback> booms = pool.getPathPlaybacks("sfx/boom.ogg");
		// Playback fields are sound id, left and right volume, priority, loop and rate; the first
		// boom played at 1.0, before any volume was set.
		assertEquals(new Playback(boom, 1.0f, 1.0f, 1, 0, 1.0f), booms.get(0));
		assertNotEquals(boom, booms.get(1).soundId);
		assertEquals(0.5f, booms.get(1).leftVolume, 0);
		Playback music = pool.getPathPlaybacks("sfx/music.ogg").get(0);
		assertEquals(new Playback(music.soundId, 0.5f, 0.5f, 1, -1, 1.0f), music);
		// end drops the loaded effects, so preloading afterwards again gives a fresh id.
		SoundHelper.end();
		assertNotEquals(booms.get(1).soundId, SoundHelper.preloadEffect("sfx/boom.ogg"));
	}

	@Test
	public void mixpanelIdentifiesSetsPeopleAndTracksChargesForTheCurrentId() throws Exception {
		MixpanelDelegate mixpanel = new MixpanelDelegate();
		// SetPeopleProperty identifies the user "42", and the charge sent with an empty id is
		// still recorded for that current id, as both stored messages show.
		mixpanel.onCreate(game, "token");
		mixpanel.SetPeopleProperty("42", "level", "3");
		mixpanel.TrackCharge("", 0.99);
		assertEquals("42", mixpanel.mMixpanel.getPeople().getDistinctId());
		// Two messages are awaited because the worker stores them on its own thread.
		List<String> sent = peopleMessages(2);
		assertTrue(sent.get(0), sent.get(0).contains("\"level\":\"3\"") && sent.get(0).contains("\"$distinct_id\":\"42\""));
		assertTrue(sent.get(1), sent.get(1).contains("\"$amount\":0.99") && sent.get(1).contains("\"$distinct_id\":\"42\""));
	}

	@Test
	public void alarmWithAMessagePostsANotificationThatOpensTheGame() {
		NotificationManager notifications = game.getSystemService(NotificationManager.class);
		// the alarm may come once the game's process is gone, and its activity with it
		ActivityBase.mContext = null;
		ActivityBase.sActivityBase = null;
		// An alarm without alarm_message must post nothing.
		game.sendBroadcast(new Intent(game, AlarmReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(notifications).size());
		// With a message, the notification shows the text, opens bombbudsActivity when tapped and,
		// through FLAG_AUTO_CANCEL, goes away once tapped.
		game.sendBroadcast(new Intent(game, AlarmReceiver.class).putExtra("alarm_message", "Your turn!"));
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Your turn!", shadowOf(notification).getContentText());
		assertEquals(bombbudsActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
	}

	/** The people updates Mixpanel's worker has stored for its server, once there are count of them. */
	private List<String> peopleMessages(int count) throws InterruptedException {
		List<String> messages = new ArrayList<String>();
		String db = game.getDatabasePath("mixpanel").getPath();
		// Up to 100 rounds of 50 ms (about 5 s); each round rereads the whole people table, and an
		// SQLiteException, such as a database or table that does not exist yet, just means another
		// round.
		for (int wait = 0; wait < 100 && messages.size() < count; wait++) {
			Thread.sleep(50);
			messages.clear();
			try (SQLiteDatabase mixpanel = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READONLY);
					Cursor rows = mixpanel.rawQuery("SELECT data FROM people ORDER BY _id", null)) {
				while (rows.moveToNext())
					messages.add(rows.getString(0));
			} catch (SQLiteException notYet) {
			}
		}
		// Holds fewer than count messages if time ran out, and the caller's asserts then fail.
		return messages;
	}
}
