package com.dordenix.arc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import com.dordenix.arc.sdk.Constants;
import com.dordenix.arc.sdk.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

// Job 17: the Home tab
public class HomeTabTest extends ArcCase {
	@Test
	public void installedGamesAreCheckedIntoTheHomePageAndPlayed() throws Exception {
		login();
		String installed = host.getPackageName();
		server.setGamePackages(installed, "com.example.absent");
		try {
			FunctionActivity screen = arcScreen();
			WebView page = tabPage(screen, "Home");
			String home = Constants.SERVER + "/home?result=1:0&game_id=7&device_id=" + DEVICE;
			until(() -> home.equals(shadowOf(page).getLastLoadedUrl()));

			open(page, "pwearc://playgamekey-com.example.absent");
			assertNull(shadowOf(screen).getNextStartedActivity());
			open(page, "pwearc://playgamekey-" + installed);
			assertEquals(installed, shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());
		} finally {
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
		shadowOf(choose).clickOnItem(1);

		ShadowActivity shadow = shadowOf(screen);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/5");
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals(photo, crop.getData());
		shadow.receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(53, 53, Bitmap.Config.ARGB_8888)));

		until(() -> "Upload Success!".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(server.avatar(user.getGameUid()));
		assertEquals(1, shadowOf(page).getReloadInvocations());
	}
}
