/*
 * Robolectric tests of the game's GL view and input: renderer callbacks, the EGL config choice,
 * single and multi touch, pinch zoom and the soft keyboard. Each is checked against the engine
 * calls logged since the game started. The platform renderer is reached by reflection and called
 * the way the GL thread would call it. Touch events are built by touch and dispatched to mGLView.
 * Config choice runs against Egl, an EGL10 whose made-up configs carry their depth and red sizes
 * in their names.
 */
package com.dalvaren.sexyappframework;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.evvinex.mobile.bombbuds.ad.bombbudsActivity;

import java.lang.reflect.Field;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rendering host, touch and pinch input, soft keyboard. */
@RunWith(RobolectricTestRunner.class)
public class SurfaceInputTest {
	private bombbudsActivity game;

	@Before
	public void startGame() throws Exception {
		game = Engine.startGame().get();
	}

	@Test
	public void rendererCallbacksReachTheEngineAndTheSurfaceGoingFinishesTheGame() throws Exception {
		// what the platform's GL thread calls
		Field field = android.opengl.GLSurfaceView.class.getDeclaredField("mRenderer");
		field.setAccessible(true);
		// GLSurfaceView keeps its renderer in a private field; calling it directly here takes the
		// GL thread's place, so the engine calls are logged synchronously and in order.
		android.opengl.GLSurfaceView.Renderer platform = (android.opengl.GLSurfaceView.Renderer) field.get(game.mGLView);
		platform.onSurfaceCreated(null, null);
		platform.onSurfaceChanged(null, 800, 480);
		platform.onDrawFrame(null);
		assertFalse(game.isFinishing());
		// leaving the window ends the surface for good
		((ViewGroup) game.mGLView.getParent()).removeView(game.mGLView);
		assertEquals(asList("nativeInit()", "nativeSurfaceCreated()", "nativeResize(800, 480)", "nativeRender()",
				"nativeSurfaceDestroyed()"), Engine.calls());
		assertTrue(game.isFinishing());
	}

	@Test
	public void configChooserPicksDeepestThenReddestThenEarliest() {
		// Depth decides first, even against more red: d24r5 beats d16r9; at equal depth 24, red 5
		// beats red 4.
		assertEquals("d24r5", choose("d16r8", "d24r5", "d24r4", "d16r9"));
		assertEquals("d16r8", choose("d16r5", "d16r8", "d16r6"));
		// A full tie keeps the earlier config, and with no configs the result is null.
		assertEquals("d16r8a", choose("d16r8a", "d16r8b"));
		assertNull(choose());
	}

	@Test
	public void touchesReachTheEngine() {
		touch(MotionEvent.ACTION_DOWN, 0, 10, 20);
		touch(MotionEvent.ACTION_MOVE, 0, 13, 23); // 4.24 px from the down point
		touch(MotionEvent.ACTION_MOVE, 0, 12, 22); // 2.83 px: dropped
		// The pointer index shifted into the action bits puts pointer 1 down at index 1; the
		// following ACTION_POINTER_UP carries index 0, so pointer 0 goes up and is logged at its
		// own point (13, 23).
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 13, 23, 1, 50, 60);
		touch(MotionEvent.ACTION_POINTER_UP, 0, 13, 23, 1, 50, 60);
		touch(MotionEvent.ACTION_MOVE, 1, 52, 60); // pointer 1 is now the active one
		// A cancel is logged as a touch up of the active pointer 1 at its last point.
		touch(MotionEvent.ACTION_CANCEL, 1, 52, 60);
		// A new down starts over with pointer 0.
		touch(MotionEvent.ACTION_DOWN, 0, 5, 5);
		touch(MotionEvent.ACTION_UP, 0, 6, 5);
		assertEquals(asList("nativeTouchDown(10.0, 20.0, 0)", "nativeTouchMove(13.0, 23.0, 0)",
				"nativeTouchDown(50.0, 60.0, 1)", "nativeTouchUp(13.0, 23.0, 0)", "nativeTouchMove(52.0, 60.0, 1)",
				"nativeTouchUp(52.0, 60.0, 1)", "nativeTouchDown(5.0, 5.0, 0)", "nativeTouchUp(6.0, 5.0, 0)"),
				Engine.calls());
	}

	@Test
	public void pinchReachesTheEngineWithScaleAndVelocityThenOne() {
		touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 100, 100, 1, 356, 100);
		// spans 256, then 320 (the pinch starts), 480 (x 1.5), 600 (x 1.25)
		touch(MotionEvent.ACTION_MOVE, 0, 100, 100, 1, 420, 100);
		// Scale is the product of span ratios since the pinch began: 1.5, then 1.5 × 1.25 = 1.875.
		// The second value is the change in scale times 50 in both steps: (1.5 − 1.0) × 50 = 25.0
		// and (1.875 − 1.5) × 50 = 18.75.
		touch(MotionEvent.ACTION_MOVE, 0, 100, 100, 1, 580, 100);
		touch(MotionEvent.ACTION_MOVE, 0, 100, 100, 1, 700, 100);
		// Lifting pointer 1 (index 1) ends the pinch with a reset to scale 1.0 and velocity 0.0,
		// logged before its touch up.
		touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 100, 100, 1, 700, 100);
		// While the two fingers pinch, no nativeTouchMove is expected, only the zoom calls.
		assertEquals(asList("nativeTouchDown(100.0, 100.0, 0)", "nativeTouchDown(356.0, 100.0, 1)",
				"nativePinchZoom(1.0, 0.0)", "nativePinchZoom(1.5, 25.0)", "nativePinchZoom(1.875, 18.75)",
				"nativePinchZoom(1.0, 0.0)", "nativeTouchUp(700.0, 100.0, 1)"), Engine.calls());
	}

	@Test
	public void keyboardShowsAndHidesAndBackWhileShowingTellsTheGame() throws Exception {
		InputMethodManager input = game.getSystemService(InputMethodManager.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back handled before the IME hides the keyboard without consuming the event (false). Over
		// both backs the engine hears nativeOnKeyboardHidden exactly once, queued on the GL
		// thread.
		Keyboard.Show();
		assertTrue(Keyboard.IsShowing());
		assertTrue(shadowOf(input).isSoftInputVisible());
		assertFalse(game.mGLView.dispatchKeyEventPreIme(back));
		assertFalse(Keyboard.IsShowing());
		game.mGLView.dispatchKeyEventPreIme(back);
		assertEquals(asList("nativeOnKeyboardHidden()"), Engine.afterGL(game));
		Keyboard.Show();
		// Hide closes the soft input directly as well.
		Keyboard.Hide();
		assertFalse(Keyboard.IsShowing());
		assertFalse(shadowOf(input).isSoftInputVisible());
	}

	/** Pointers as id, x, y. */
	private void touch(int action, float... pointers) {
		// Three floats per pointer, so one or two floats left over at the end are ignored.
		int count = pointers.length / 3;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = (int) pointers[3 * i];
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = pointers[3 * i + 1];
			at[i].y = pointers[3 * i + 2];
		}
		// Down time and event time are 0, then come meta state and button state 0, x and y
		// precision 1, and device, edge flags, source and flags all 0.
		MotionEvent event = MotionEvent.obtain(0, 0, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
		// The view must consume every event it is given.
		assertTrue(game.mGLView.dispatchTouchEvent(event));
	}

	/** The config chosen among made-up ones named "d<depth>r<red>...". */
	private static String choose(String... names) {
		// The display is null and Egl answers only from the config names, so the chooser is tested
		// on names alone.
		Config chosen = (Config) new SexyConfigChooser().chooseConfig(new Egl(names), null);
		return chosen == null ? null : chosen.name;
	}

	private static class Config extends EGLConfig {
		final String name;

		Config(String name) {
			this.name = name;
		}
	}

	/**
	 * The test's own EGL10 over made-up configs. A class rather than a Proxy: a Proxy initializes EGL10,
	 * whose constants need the platform's native EGL.
	 */
	private static class Egl implements EGL10 {
		private final String[] names;

		Egl(String[] names) {
			this.names = names;
		}

		/**
		 * With null configs only the count is reported; with an array, the first size names become
		 * configs, so size must not exceed the number of names.
		 */
		public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] configs, int size, int[] count) {
			for (int i = 0; configs != null && i < size; i++)
				configs[i] = new Config(names[i]);
			count[0] = names.length;
			return true;
		}

		public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig config, int attribute, int[] value) {
			// For "d24r5", "d(\d+)r.*" leaves 24 as the depth and "d\d+r(\d+).*" leaves 5 as the
			// red; the trailing a or b in names such as "d16r8a" is swallowed by ".*".
			String pattern = attribute == EGL_DEPTH_SIZE ? "d(\\d+)r.*" : attribute == EGL_RED_SIZE ? "d\\d+r(\\d+).*" : null;
			value[0] = Integer.parseInt(((Config) config).name.replaceAll(pattern, "$1"));
			return true;
		}

		/**
		 * The remaining calls only satisfy the interface and answer false, null or EGL_SUCCESS.
		 */
		public boolean eglChooseConfig(EGLDisplay d, int[] a, EGLConfig[] c, int s, int[] n) { return false; }
		public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return false; }
		public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return null; }
		public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
		public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return null; }
		public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return null; }
		public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
		public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
		public EGLContext eglGetCurrentContext() { return null; }
		public EGLDisplay eglGetCurrentDisplay() { return null; }
		public EGLSurface eglGetCurrentSurface(int which) { return null; }
		public EGLDisplay eglGetDisplay(Object d) { return null; }
		public int eglGetError() { return EGL_SUCCESS; }
		public boolean eglInitialize(EGLDisplay d, int[] v) { return false; }
		public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { return false; }
		public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
		public String eglQueryString(EGLDisplay d, int name) { return null; }
		public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
		public boolean eglReleaseThread() { return false; }
		public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
		public boolean eglTerminate(EGLDisplay d) { return false; }
		public boolean eglWaitGL() { return false; }
		public boolean eglWaitNative(int engine, Object bindTarget) { return false; }
	}
}
