package com.dalvaren.sexyappframework;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class SexyConfigChooser implements GLSurfaceView.EGLConfigChooser {

	/**
	 * Returns null when the display reports no configurations.
	 */
	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		
		// get the number of configurations
		int[] num_config = new int[1];
		// A null array asks only for the count, which sizes the array for the second call.
		egl.eglGetConfigs( display, null, 0, num_config);

		int numConfigs = num_config[0];
		
		EGLConfig[] configs = new EGLConfig[numConfigs];

		// Get all the configurations
		egl.eglGetConfigs( display, configs, numConfigs, num_config);
		
		// Choose the biggest depth, and the biggest red, i.e. most bits
		EGLConfig  bestConfig = null;
		for(int i = 0; i < numConfigs; i++) {
			// The running best is always passed first, so on a tie the earlier config wins.
			bestConfig = BetterConfig(bestConfig, configs[i], egl, display);
		}
		return bestConfig;
	}
	
	/**
	 * Ranks by depth bits, then by red bits. For example, depth 24 with red 5 beats depth 16 with
	 * red 8.
	 */
	private EGLConfig BetterConfig(EGLConfig  aConfig1, EGLConfig  aConfig2, EGL10 egl, EGLDisplay display) {

		// default to Config 2
		EGLConfig  bestConfig = aConfig2;
		
		// check config 1 is valid
		if (aConfig1 != null) {
			
			int[] value = new int[1];

			// consider the depth
			egl.eglGetConfigAttrib(display, aConfig1, EGL10.EGL_DEPTH_SIZE, value);
			int aDepth1 = value[0];
			egl.eglGetConfigAttrib(display, aConfig2, EGL10.EGL_DEPTH_SIZE, value);
			int aDepth2 = value[0];
			
			if (aDepth1 > aDepth2) {
				// Depth of 1 > depth of 2, so config 1 is better
				return aConfig1;
			}
			else if(aDepth1 < aDepth2){
				return aConfig2;
			}
		
			// depth of config 1 == depth of config 2, so check red
			egl.eglGetConfigAttrib(display, aConfig1, EGL10.EGL_RED_SIZE, value);		
			int aRed1 = value[0];
			egl.eglGetConfigAttrib(display, aConfig2, EGL10.EGL_RED_SIZE, value);		
			int aRed2 = value[0];
		
			if (aRed1 > aRed2) {
				// Red of 1 > red of 2, so config 1 is better
				return aConfig1;
			}
			else if(aRed1 < aRed2){
				return aConfig2;
			}
		
			// The configs are all the same, so just use Config 1
			bestConfig = aConfig1;
		}

		return bestConfig;
	}
};
