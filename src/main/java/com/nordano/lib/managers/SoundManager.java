// Singleton that plays the game's short sounds and its looping music through one SoundPool.
package com.nordano.lib.managers;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Sounds are raw resources, identified by their resource id everywhere. Each is loaded once;
 * adding it again (every loadContent does) changes nothing. Loading is asynchronous on a device:
 * a short sound played before it is loaded is skipped, and a looping sound started before it is
 * loaded starts as soon as loading completes, unless it is paused or stopped first.
 * getInstance() is null until initialize has run.
 */
public class SoundManager {

	private static final int MAX_STREAMS = 8;
	/** Higher than the short sounds' priority, so running out of streams never stops the music. */
	private static final int LOOPING_PRIORITY = 1;
	private static final int SHORT_PRIORITY = 0;
	private static final float MIN_RATE = 0.5f;
	private static final float MAX_RATE = 2.0f;
	
	private static SoundManager instance;
	
	private final Context context;
	private final SoundPool soundPool;
	
	/** SoundPool sample id by resource id. */
	private final HashMap<Integer, Integer> shortSounds = new HashMap<Integer, Integer>();
	/** Latest stream of each short sound, so stopAllPlayingSounds can stop it. */
	private final HashMap<Integer, Integer> shortStreams = new HashMap<Integer, Integer>();
	private final HashMap<Integer, LoopingSound> loopingSounds = new HashMap<Integer, LoopingSound>();
	
	private static class LoopingSound {
		final int sampleId;
		/** 0 while not started. */
		int streamId;
		boolean paused;
		/** play was asked for before the sample was loaded. */
		boolean startWhenLoaded;
		
		LoopingSound(int sampleId) {
			this.sampleId = sampleId;
		}
	}
	
	private SoundManager(Context context) {
		this.context = context.getApplicationContext();
		
		AudioAttributes attributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME)
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.build();
		soundPool = new SoundPool.Builder()
				.setMaxStreams(MAX_STREAMS)
				.setAudioAttributes(attributes)
				.build();
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				onSampleLoaded(sampleId, status);
			}
		});
	}
	
	/**
	 * Creates the instance. A later call (a new activity) releases the previous instance's pool and
	 * replaces it, so sounds must be added again, as loadContent does.
	 */
	public static synchronized void initialize(Context context) {
		if(instance != null)
			instance.soundPool.release();
		instance = new SoundManager(context);
	}
	
	public static synchronized SoundManager getInstance() {
		return instance;
	}
	
	/**
	 * @param n kept for the callers, who always pass 1000; it has no effect. Every play request
	 * starts a new stream, however soon it follows the previous one.
	 */
	public synchronized void addShortSound(int soundId, int n) {
		if(!shortSounds.containsKey(soundId))
			shortSounds.put(soundId, soundPool.load(context, soundId, 1));
	}
	
	public synchronized void addLoopingSound(int soundId) {
		if(!loopingSounds.containsKey(soundId))
			loopingSounds.put(soundId, new LoopingSound(soundPool.load(context, soundId, 1)));
	}
	
	public void playShortSound(int soundId) {
		playShortSound(soundId, 1.0f);
	}
	
	/**
	 * Sounds that were never added, or are still loading, are skipped.
	 * @param speed playback rate, 1 = normal, clamped to [0.5, 2]
	 */
	public synchronized void playShortSound(int soundId, float speed) {
		Integer sampleId = shortSounds.get(soundId);
		if(sampleId == null)
			return;
		
		float rate = Math.max(MIN_RATE, Math.min(MAX_RATE, speed));
		int streamId = soundPool.play(sampleId, 1.0f, 1.0f, SHORT_PRIORITY, 0, rate);
		if(streamId != 0)
			shortStreams.put(soundId, streamId);
	}
	
	/**
	 * Resumes the sound's paused stream, starts it if it is not running, and does nothing while it
	 * already plays. Sounds never added with addLoopingSound are ignored.
	 */
	public synchronized void playLoopingSound(int soundId) {
		LoopingSound sound = loopingSounds.get(soundId);
		if(sound == null)
			return;
		
		if(sound.streamId != 0) {
			if(sound.paused) {
				soundPool.resume(sound.streamId);
				sound.paused = false;
			}
			return;
		}
		start(sound);
	}
	
	/**
	 * Pauses every looping stream; playLoopingSound continues it from where it stopped.
	 */
	public synchronized void pauseLoopingSounds() {
		for(LoopingSound sound : loopingSounds.values()) {
			sound.startWhenLoaded = false;
			if(sound.streamId != 0 && !sound.paused) {
				soundPool.pause(sound.streamId);
				sound.paused = true;
			}
		}
	}
	
	/**
	 * Stops the looping streams and the latest stream of each short sound. The sounds stay loaded.
	 */
	public synchronized void stopAllPlayingSounds() {
		for(int streamId : shortStreams.values()) {
			soundPool.stop(streamId);
		}
		shortStreams.clear();
		
		for(LoopingSound sound : loopingSounds.values()) {
			if(sound.streamId != 0)
				soundPool.stop(sound.streamId);
			sound.streamId = 0;
			sound.paused = false;
			sound.startWhenLoaded = false;
		}
	}
	
	/**
	 * True while a looping stream has been started and is neither paused nor stopped.
	 */
	public synchronized boolean isLoopingSoundPlaying() {
		for(LoopingSound sound : loopingSounds.values()) {
			if(sound.streamId != 0 && !sound.paused)
				return true;
		}
		return false;
	}
	
	private void start(LoopingSound sound) {
		int streamId = soundPool.play(sound.sampleId, 1.0f, 1.0f, LOOPING_PRIORITY, -1, 1.0f);
		// 0 means the sample is not loaded yet; onSampleLoaded starts it.
		sound.streamId = streamId;
		sound.paused = false;
		sound.startWhenLoaded = (streamId == 0);
	}
	
	private synchronized void onSampleLoaded(int sampleId, int status) {
		if(status != 0)
			return;
		
		for(LoopingSound sound : loopingSounds.values()) {
			if(sound.sampleId == sampleId && sound.startWhenLoaded)
				start(sound);
		}
	}
}
