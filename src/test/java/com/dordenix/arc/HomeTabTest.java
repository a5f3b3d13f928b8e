/*
 * Checks the Home tab of the ARC screen for a logged-in user. It covers how the page learns which
 * of the server's listed game packages are installed, how it launches one, and how an avatar from
 * the album or the camera is cropped and sent to the server. Each avatar test opens an
 * editthumbnail link, picks an item in the dialog it shows, then answers the pick, camera and crop
 * activities by hand through the activity's shadow. The camera test also saves and rebuilds the
 * screen between the camera and the crop, and NoMediaStore answers the media store call the camera
 * path makes.
 */
package com.dordenix.arc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.dordenix.arc.sdk.Constants;
import com.dordenix.arc.sdk.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The Home tab
public class HomeTabTest extends ArcCase {
	@Test
	public void installedGamesAreCheckedIntoTheHomePageAndPlayed() throws Exception {
		login();
		String installed = host.getPackageName();
		// The test app's own package is installed and the other is not. Listed in that order, they
		// give the result part 1:0 in the Home address.
		server.setGamePackages(installed, "com.example.absent");
		try {
			FunctionActivity screen = arcScreen();
			WebView page = tabPage(screen, "Home");
			String home = Constants.SERVER + "/home?result=1:0&game_id=7&device_id=" + DEVICE;
			// The marked address loads only after the install check, which takes looper turns,
			// hence the wait.
			until(() -> home.equals(shadowOf(page).getLastLoadedUrl()));

			// A package that isn't installed starts nothing.
			open(page, "pwearc://playgamekey-com.example.absent");
			assertNull(shadowOf(screen).getNextStartedActivity());
			open(page, "pwearc://playgamekey-" + installed);
			assertEquals(installed, shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());
		} finally {
			// Empties the list again, because server is shared by every test in the class.
			server.setGamePackages();
		}
	}

	@Test
	public void anAvatarFromTheAlbumIsCroppedAndUploaded() throws Exception {
		UserInfo user = login();
		FunctionActivity screen = arcScreen();
		WebView page = tabPage(screen, "Home");
		open(page, "pwearc://editthumbnail-avatar/upload?uid=" + user.getGameUid() + "&token=" + user.getToken());
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is the album and item 0, used in the camera test, the camera.
		shadowOf(choose).clickOnItem(1);

		ShadowActivity shadow = shadowOf(screen);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/5");
		// The picked content address must reach the crop activity unchanged.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals(photo, crop.getData());
		shadow.receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(53, 53, Bitmap.Config.ARGB_8888)));

		// The upload runs in the background, and its success toast marks the end. By then the
		// server holds the avatar and the page has been reloaded exactly once.
		until(() -> "Upload Success!".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(server.avatar(user.getGameUid()));
		assertEquals(1, shadowOf(page).getReloadInvocations());
	}

	@Test
	public void aCameraPhotoIsCroppedAndUploadedAfterTheScreenCameBackFromItsSavedState() throws Exception {
		UserInfo user = login();
		FunctionActivity screen = arcScreen();
		open(tabPage(screen, "Home"), "pwearc://editthumbnail-avatar/upload?uid=" + user.getGameUid() + "&token=" + user.getToken());
		// The camera path needs mounted external storage for its output file, whose path is
		// checked under UPLOAD_CAMERA_IMAGE_PATH below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// no media store here: Android asks it to scan the camera's output file before the camera starts
		Robolectric.buildContentProvider(NoMediaStore.class).create(MediaStore.AUTHORITY);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

		// the process is killed while the camera shows, and the screen comes back from its saved state
		Bundle saved = new Bundle();
		// onSaveInstanceState is protected, so it is called by reflection. The rebuilt screen gets
		// only this bundle to find the camera's file again.
		ReflectionHelpers.callInstanceMethod(screen, "onSaveInstanceState", ClassParameter.from(Bundle.class, saved));
		FunctionActivity back = Robolectric.buildActivity(FunctionActivity.class).setup(saved).get();
		// The result carries no intent, so the file address the crop gets can only come from the
		// saved bundle.
		shadowOf(back).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		Intent crop = shadowOf(back).getNextStartedActivityForResult().intent;
		// The address is a file: one because NoMediaStore's call gives back no content address.
		assertEquals("file", crop.getData().getScheme());
		assertTrue(crop.getData().getPath().startsWith(Constants.UPLOAD_CAMERA_IMAGE_PATH + "/"));
		shadowOf(back).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(53, 53, Bitmap.Config.ARGB_8888)));
		until(() -> "Upload Success!".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(server.avatar(user.getGameUid()));
	}

	/** Answers the scan with no content address, so the camera keeps its file address. */
	public static class NoMediaStore extends ContentProvider {
		public Bundle call(String method, String arg, Bundle extras) {
			return new Bundle();
		}

		/**
		 * There is nothing to set up; returning true reports the provider as loaded.
		 */
		public boolean onCreate() {
			return true;
		}

		/**
		 * The remaining operations do nothing and report no data, no type and no changed rows.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
