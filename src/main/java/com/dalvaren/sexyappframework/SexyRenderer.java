/*
 * Forwards GL renderer callbacks to native code: resize, per-frame rendering and surface
 * lifecycle. Of the two onSurfaceCreated overloads, the one taking EGLConfig runs nativeInit and
 * the one taking EglConfigInfo runs nativeSurfaceCreated. Losing the surface tears down native
 * state and then finishes the running activity.
 */
package com.dalvaren.sexyappframework;

import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class SexyRenderer implements GLSurfaceView.Renderer 
{
	private native static void nativeRender();
	private native static void nativeSurfaceCreated();
	private native static void nativeSurfaceDestroyed();
    private native static void nativeInit();
    private native static void nativeResize(int w, int h);
    private native static void nativeOk();
    private native static void nativeLoop();
    
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		nativeInit();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		nativeResize(width,height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		//called in the GL thread
		nativeRender();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, GLSurfaceView.EglConfigInfo config) {
		//called in the GL thread
		Log.d("SEXY SURFACE", "onSurfaceCreated");
		nativeSurfaceCreated();
	}

	@Override
	public void onSurfaceDestroyed() {
		//called in the GL thread
		Log.d("SEXY SURFACE", "onSurfaceDestroyed");
		// Native teardown runs before the activity instance is finished.
		nativeSurfaceDestroyed();			
		//call this at the end
		ActivityBase.GetActivityInstance().finish();
	}

	/**
	 * Swap timing is ignored.
	 */
	@Override
	public void logLastSwapDuration(long nanoTimeBeforeEglSwap,	long nanoTimeAfterEglSwap) {		
	}

	/**
	 * Exit needs no work here.
	 */
	@Override
	public void onExit() {
	}
}
