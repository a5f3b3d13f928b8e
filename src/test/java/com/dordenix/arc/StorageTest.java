/*
 * Checks what the SDK keeps on the device: the last user, in a file under the files dir that init
 * reads back once memory is cleared, and the device id in the "GameInfo" preferences, taken from
 * ANDROID_ID or made by the SDK when that is empty.
 */
package com.dordenix.arc;

import android.content.SharedPreferences;
import android.provider.Settings;

import com.dordenix.arc.sdk.Constants;
import com.dordenix.arc.sdk.PWUserType;
import com.dordenix.arc.sdk.RuntimeData;
import com.dordenix.arc.sdk.UserInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// What the SDK keeps on the device
public class StorageTest extends ArcCase {
	@Test
	public void theUserSurvivesARestart() throws Exception {
		open(web(loginPage()), server.registerFacebookUser("gus", "gus@mail.example"));
		UserInfo user = arc.getCurrentUser();
		File file = new File(host.getFilesDir(), "Last_User_Info");
		assertEquals(user.getGameUid(), RuntimeData.getInstance().getLastUser(host).getGameUid());

		// a restart loses what is in memory and keeps the file
		byte[] saved = Files.readAllBytes(file.toPath());
		// The file is read before logOut and written back after it, so whatever logOut does to it,
		// init finds the logged-in copy as it would after a restart.
		RuntimeData.getInstance().logOut(host);
		Files.write(file.toPath(), saved);
		assertFalse(arc.isLogin());
		// Uid, token and the Facebook user type must all come back from the file alone.
		arc.init(host, 7);
		UserInfo back = arc.getCurrentUser();
		assertEquals(user.getGameUid(), back.getGameUid());
		assertEquals(user.getToken(), back.getToken());
		assertEquals(PWUserType.FACEBOOK_User, back.getUserType());
	}

	@Test
	public void theDeviceIdIsKeptAndWithoutAnAndroidIdTheSdkMakesOneOfItsOwn() {
		SharedPreferences game = host.getSharedPreferences("GameInfo", 0);
		// With an empty ANDROID_ID the SDK stores an id of its own, longer than 8 characters, and
		// a second login page reuses it, so both pages load the same URL.
		Settings.Secure.putString(host.getContentResolver(), Settings.Secure.ANDROID_ID, "");
		String url = shadowOf(web(loginPage())).getLastLoadedUrl();
		String own = game.getString("device_id", "");
		assertTrue(own.length() > 8);
		assertEquals(Constants.SERVER + "/login?game_id=7&device_id=" + own, url);
		assertEquals(url, shadowOf(web(loginPage())).getLastLoadedUrl());

		// Once ANDROID_ID is set again, the next login page replaces the stored id with it.
		Settings.Secure.putString(host.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
		loginPage();
		assertEquals(DEVICE, game.getString("device_id", null));
	}
}
