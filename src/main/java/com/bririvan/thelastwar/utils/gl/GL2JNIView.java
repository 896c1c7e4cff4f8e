/*
 * Rendering is continuous, the GLSurfaceView default, so step runs every frame. Tasks queued with
 * runOnGlThread run between frames on the same thread.
 */
package com.bririvan.thelastwar.utils.gl;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The OpenGL ES 2 view the engine draws into. It is its own renderer, so the engine and every
 * runnable handed to runOnGlThread run on the same GL thread.
 */
public class GL2JNIView extends GLSurfaceView implements GLSurfaceView.Renderer {
	public GL2JNIView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
		setRenderer(this);
	}

	public void runOnGlThread(Runnable task) {
		queueEvent(task);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Runs on every surface size change, including the first, so the engine is initialised
		// with the real size before the first frame.
		GL2JNILib.init(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GL2JNILib.step();
	}
}
