/*
 * Static native hooks that pause and resume all engine sound.
 */
package com.bririvan.thelastwar.utils.audio;

/**
 * The engine's audio, implemented in libgame.so.
 */
public class AudioEngine {
	public static native void pauseAll();

	public static native void resumeAll();
}
