/*
 * A static facade over a single SoundManager instance. Effects are addressed by asset path for
 * preloading, playing and unloading, and by the stream id that playEffect returns for pausing,
 * resuming and stopping. init must run before any effect method, because each one dereferences the
 * field it sets. getDeviceModel is independent of the sound manager.
 */
package com.dalvaren.sexyappframework;

import android.content.Context;
import android.os.Build;

public class SoundHelper {
	// not threadsafe
	private static SoundManager sSoundManager;
	public static void init(Context pContext) {
		// Calling init again replaces the instance without calling end on the old one.
		sSoundManager = new SoundManager(pContext);
	}
	public static String getDeviceModel() {
		return Build.MODEL;
	}
	public static int preloadEffect(String pPathToSound) {
		return sSoundManager.preloadEffect(pPathToSound);
	}
	public static int playEffect(String pPathToSound, boolean pLooped) {
		return sSoundManager.playEffect(pPathToSound, pLooped);
	}
	public static void resumeEffect(int pStreamID) {
		sSoundManager.resumeEffect(pStreamID);
	}
	public static void pauseEffect(int pStreamID) {
		sSoundManager.pauseEffect(pStreamID);
	}
	public static void stopEffect(int pStreamID) {
		sSoundManager.stopEffect(pStreamID);
	}
	public static float getEffectsVolume() {
		return sSoundManager.getEffectsVolume();
	}
	public static void setEffectsVolume(float pEffectsVolume) {
		sSoundManager.setEffectsVolume(pEffectsVolume);
	}
	public static void unloadEffect(String pAssetPath) {
		sSoundManager.unloadEffect(pAssetPath);
	}
	public static void pauseAllEffects() {
		sSoundManager.pauseAllEffects();
	}
	public static void resumeAllEffects() {
		sSoundManager.resumeAllEffects();
	}
	public static void stopAllEffects() {
		sSoundManager.stopAllEffects();
	}
	public static void end() {
		// The field still refers to the ended manager afterwards. Only a new init replaces it.
		sSoundManager.end();
	}
}
