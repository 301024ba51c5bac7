/*
 * Stand-in for the Nokia UI API's Sound, which no registry serves. A sound device: it plays
 * nothing, but keeps the state that its callers read. play starts it (SOUND_PLAYING, 0) and stop
 * ends it (SOUND_STOPPED, 1); the gain is kept as set.
 */
package com.nokia.mid.sound;

public class Sound {

	public static final int FORMAT_TONE = 1;
	public static final int SOUND_PLAYING = 0;
	public static final int SOUND_STOPPED = 1;

	private int state = SOUND_STOPPED;
	private int gain;

	public Sound(byte[] data, int type) {
	}

	public int getState() {
		return state;
	}

	/**
	 * Ignores loop and never ends by itself, unlike Nokia's Sound.
	 */
	public void play(int loop) {
		state = SOUND_PLAYING;
	}

	public void stop() {
		state = SOUND_STOPPED;
	}

	public void setGain(int gain) {
		this.gain = gain;
	}
}
