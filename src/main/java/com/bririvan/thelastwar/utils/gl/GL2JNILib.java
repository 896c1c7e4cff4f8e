/*
 * init gets the surface size on each size change, step runs once per frame, and accelerometerEvent
 * takes readings scaled to g.
 */
package com.bririvan.thelastwar.utils.gl;

/**
 * The engine's drawing and input entry points, implemented in libgame.so.
 */
public class GL2JNILib {
	public static native void init(int width, int height);

	public static native void step();

	public static native void accelerometerEvent(float x, float y, float z);
}
