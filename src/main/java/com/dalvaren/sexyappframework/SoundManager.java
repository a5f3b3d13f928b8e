package com.dalvaren.sexyappframework;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sound effects on one SoundPool, each loaded once by its file path. Like SoundHelper, it is not
 * threadsafe.
 */
public class SoundManager {

	// The pool plays at most this many streams, stopping the oldest to start another.
	private static final int MAX_STREAMS = 8;
	
	private SoundPool mSoundPool;
	private HashMap<String, Integer> mSoundIDs = new HashMap<String, Integer>();
	// The streams started last, oldest first; older ones have been stopped by the pool.
	private ArrayList<Integer> mStreamIDs = new ArrayList<Integer>();
	private float mEffectsVolume = 1.0f;
	
	public SoundManager(Context pContext) {
		// The pool loads by path, so pContext isn't needed. This constructor is the one that API
		// levels before 21 have.
		mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
	}
	
	/**
	 * Loading is asynchronous: a sound played right after its first load may not be ready yet, so
	 * the game preloads its effects.
	 */
	public int preloadEffect(String pPath) {
		Integer soundID = mSoundIDs.get(pPath);
		if (soundID == null) {
			soundID = mSoundPool.load(pPath, 1);
			mSoundIDs.put(pPath, soundID);
		}
		return soundID;
	}
	
	/**
	 * Returns the stream id, 0 when the pool could not play it. A looped effect plays until stopped.
	 */
	public int playEffect(String pPath, boolean pLooped) {
		int soundID = preloadEffect(pPath);
		int streamID = mSoundPool.play(soundID, mEffectsVolume, mEffectsVolume, 1, pLooped ? -1 : 0, 1.0f);
		if (streamID != 0) {
			mStreamIDs.add(streamID);
			if (mStreamIDs.size() > MAX_STREAMS)
				mStreamIDs.remove(0);
		}
		return streamID;
	}
	
	public void pauseEffect(int pStreamID) {
		mSoundPool.pause(pStreamID);
	}
	
	public void resumeEffect(int pStreamID) {
		mSoundPool.resume(pStreamID);
	}
	
	public void stopEffect(int pStreamID) {
		mSoundPool.stop(pStreamID);
		mStreamIDs.remove(Integer.valueOf(pStreamID));
	}
	
	public float getEffectsVolume() {
		return mEffectsVolume;
	}
	
	/**
	 * The volume is kept within 0 to 1 and applies to the streams playing now as well as later ones.
	 */
	public void setEffectsVolume(float pVolume) {
		mEffectsVolume = Math.max(0.0f, Math.min(1.0f, pVolume));
		for (int streamID : mStreamIDs)
			mSoundPool.setVolume(streamID, mEffectsVolume, mEffectsVolume);
	}
	
	/**
	 * A later play of the same path loads it again.
	 */
	public void unloadEffect(String pPath) {
		Integer soundID = mSoundIDs.remove(pPath);
		if (soundID != null)
			mSoundPool.unload(soundID);
	}
	
	// Only the streams that pauseAllEffects paused are resumed.
	public void pauseAllEffects() {
		mSoundPool.autoPause();
	}
	
	public void resumeAllEffects() {
		mSoundPool.autoResume();
	}
	
	public void stopAllEffects() {
		for (int streamID : mStreamIDs)
			mSoundPool.stop(streamID);
		mStreamIDs.clear();
	}
	
	/**
	 * Releases the pool; the manager can't play after this.
	 */
	public void end() {
		mSoundPool.release();
		mSoundIDs.clear();
		mStreamIDs.clear();
	}
}
