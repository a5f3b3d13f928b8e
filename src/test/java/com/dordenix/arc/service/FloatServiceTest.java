/*
 * Checks the floating ARC icon that FloatService adds as a window. Its badge shows the unread
 * count or hides with no user, and the icon hides on onStop and shows on onResume. A drag moves
 * its window, a tap opens the ARC screen, and destroying the service removes it. A bare FloatView
 * is driven to show it holds one icon and tells a drag from a click.
 */
package com.dordenix.arc.service;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dordenix.arc.ArcCase;
import com.dordenix.arc.FunctionActivity;
import com.dordenix.arc.sdk.RuntimeData;
import com.dordenix.arc.ui.FloatView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The floating ARC icon
public class FloatServiceTest extends ArcCase {
	/**
	 * The shadow lists the views added as windows, which is how the icon is found.
	 */
	private ShadowWindowManagerImpl windows() {
		return (ShadowWindowManagerImpl) shadowOf((WindowManager) host.getSystemService(Context.WINDOW_SERVICE));
	}

	/** A touch at (x, y) in the icon, (rawX, rawY) on the screen: a dragged icon's window follows the finger. */
	private static boolean touch(View icon, int action, float x, float y, float rawX, float rawY) {
		// The event is made at the screen point, then moved to the point within the icon, so raw
		// and local coordinates differ.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, rawX, rawY, 0);
		event.setLocation(x, y);
		return icon.dispatchTouchEvent(event);
	}

	@Test
	public void theIconShowsTheCountHidesShowsDragsAndOpensTheArcScreen() throws Exception {
		ServiceController<FloatService> service = Robolectric.buildService(FloatService.class).create().startCommand(0, 1);
		View icon = windows().getViews().stream().filter(v -> v.findViewById(id(host, "arc_icon")) != null).findFirst().get();
		TextView badge = icon.findViewById(id(host, "msg_num_tip"));
		String uid = login().getGameUid();
		// Three messages for the user make the badge read "3" once updateMessageNumber's answer
		// has arrived.
		server.sendMessage(uid);
		server.sendMessage(uid);
		server.sendMessage(uid);
		arc.updateMessageNumber();
		until(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("3", badge.getText().toString());
		// With no user logged in, the count is hidden.
		RuntimeData.getInstance().logOut(host);
		arc.updateMessageNumber();
		idle();
		assertEquals(View.GONE, badge.getVisibility());

		arc.onStop();
		idle();
		assertEquals(View.GONE, icon.getVisibility());
		arc.onResume();
		idle();
		assertEquals(View.VISIBLE, icon.getVisibility());

		// A drag with the finger fixed at (10, 10) in the icon: the window goes to the screen
		// point less that offset, 110 - 10 = 100 and 60 - 10 = 50, and starts nothing.
		touch(icon, MotionEvent.ACTION_DOWN, 10, 10, 10, 10);
		touch(icon, MotionEvent.ACTION_MOVE, 10, 10, 110, 60);
		touch(icon, MotionEvent.ACTION_UP, 10, 10, 110, 60);
		WindowManager.LayoutParams at = (WindowManager.LayoutParams) icon.getLayoutParams();
		assertTrue(at.x == 100 && at.y == 50);
		assertNull(shadowOf(host.getApplication()).getNextStartedActivity());
		// A down and up at the same point is a click; since it starts FunctionActivity from
		// outside an activity, the intent carries FLAG_ACTIVITY_NEW_TASK.
		touch(icon, MotionEvent.ACTION_DOWN, 10, 10, 110, 60);
		touch(icon, MotionEvent.ACTION_UP, 10, 10, 110, 60);
		Intent opened = shadowOf(host.getApplication()).getNextStartedActivity();
		assertEquals(FunctionActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		service.destroy();
		assertFalse(windows().getViews().contains(icon));
	}

	@Test
	public void aFloatViewHoldsTheIconOnceAndTellsADragFromAClick() {
		int[] clicks = { 0 };
		// Counts icon clicks; onLayout does nothing here.
		FloatView floating = new FloatView(host, (WindowManager) host.getSystemService(Context.WINDOW_SERVICE)) {
			public void onIconClick() {
				clicks[0]++;
			}

			protected void onLayout(boolean changed, int l, int t, int r, int b) {
			}
		};
		// Adding another view leaves one child, the view holding the icon.
		floating.addView(new View(host), null);
		assertEquals(1, floating.getChildCount());
		assertNotNull(floating.findViewById(id(host, "arc_icon")));
		// The same drag and tap as above, on the bare view: the drag gives no click and the tap
		// gives one.
		touch(floating, MotionEvent.ACTION_DOWN, 10, 10, 10, 10);
		touch(floating, MotionEvent.ACTION_MOVE, 10, 10, 110, 60);
		touch(floating, MotionEvent.ACTION_UP, 10, 10, 110, 60);
		assertEquals(0, clicks[0]);
		touch(floating, MotionEvent.ACTION_DOWN, 10, 10, 110, 60);
		touch(floating, MotionEvent.ACTION_UP, 10, 10, 110, 60);
		assertEquals(1, clicks[0]);
	}
}
