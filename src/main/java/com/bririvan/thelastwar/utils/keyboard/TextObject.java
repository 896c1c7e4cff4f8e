/*
 * A flag shared by the engine and Java; MyRelativeLayout's measuring and back-key handling read
 * it.
 */
package com.bririvan.thelastwar.utils.keyboard;

/**
 * e is true while the engine's text input is open. The engine sets it through JNI;
 * GameActivity.onImeBack clears it.
 */
public class TextObject {
	public static boolean e = false;
}
