package com.dalvaren.sexyappframework;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The platform GL view, driving the framework's own Renderer. The platform's GL thread does the
 * work; this class only adds the calls the platform renderer lacks.
 */
public class GLSurfaceView extends android.opengl.GLSurfaceView {

	/**
	 * Every call arrives on the GL thread.
	 */
	public interface Renderer {
		/** Called first when a surface is created with a new EGL context. */
		void onSurfaceCreated(GL10 gl, EGLConfig config);
		/** Called right after the EGLConfig overload, for the same surface. */
		void onSurfaceCreated(GL10 gl, EglConfigInfo config);
		void onSurfaceChanged(GL10 gl, int width, int height);
		void onDrawFrame(GL10 gl);
		/** Called once when the view leaves its window and the GL thread is about to end. */
		void onSurfaceDestroyed();
		/**
		 * The platform view swaps buffers itself with no hook around the swap, so this view never
		 * calls it.
		 */
		void logLastSwapDuration(long nanoTimeBeforeEglSwap, long nanoTimeAfterEglSwap);
		/** Called right after onSurfaceDestroyed, as the last call. */
		void onExit();
	}
	
	/**
	 * The framework's chooser type. It adds nothing to the platform's, so setEGLConfigChooser takes
	 * it as it is.
	 */
	public interface EGLConfigChooser extends android.opengl.GLSurfaceView.EGLConfigChooser {
	}
	
	/**
	 * What the surface was created with.
	 */
	public static class EglConfigInfo {
		public final EGLConfig mConfig;
		
		EglConfigInfo(EGLConfig config) {
			mConfig = config;
		}
	}
	
	// Longest the UI thread waits for onSurfaceDestroyed and onExit when the view is detached.
	private static final long EXIT_WAIT_MS = 2000;
	
	private Renderer mClientRenderer = null;
	
	public GLSurfaceView(Context context) {
		super(context);
	}
	
	/**
	 * Hands the platform a renderer that forwards to renderer. Like the platform's setRenderer, it
	 * may be called once, and starts the GL thread.
	 */
	public void setRenderer(final Renderer renderer) {
		super.setRenderer(new android.opengl.GLSurfaceView.Renderer() {
			
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				// Native init first, then the surface-created signal.
				renderer.onSurfaceCreated(gl, config);
				renderer.onSurfaceCreated(gl, new EglConfigInfo(config));
			}
			
			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				renderer.onSurfaceChanged(gl, width, height);
			}
			
			@Override
			public void onDrawFrame(GL10 gl) {
				renderer.onDrawFrame(gl);
			}
		});
		mClientRenderer = renderer;
	}
	
	/**
	 * Leaving the window ends the platform's GL thread, and with it the surface for good; pausing
	 * does not. The renderer is told on the GL thread before the platform stops it, since the
	 * platform drops events still queued when it stops.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if (mClientRenderer != null) {
			final Renderer renderer = mClientRenderer;
			final CountDownLatch done = new CountDownLatch(1);
			queueEvent(new Runnable() {
				@Override
				public void run() {
					try {
						renderer.onSurfaceDestroyed();
						renderer.onExit();
					} finally {
						done.countDown();
					}
				}
			});
			
			// The wait is bounded, since a GL thread that died on an exception never runs the event.
			try {
				if (!done.await(EXIT_WAIT_MS, TimeUnit.MILLISECONDS))
					Log.d("SEXY SURFACE", "GL thread did not run onSurfaceDestroyed in time");
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		super.onDetachedFromWindow();
	}
}
