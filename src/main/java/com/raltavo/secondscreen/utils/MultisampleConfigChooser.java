/*
 * Picks the EGL config in two tries. firstConfig asks eglChooseConfig for one match of an
 * attribute list, and chooseConfig falls back from the multisampled list to a plain one, then
 * throws.
 */
package com.raltavo.secondscreen.utils;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses an OpenGL ES 2 config with a depth buffer for the virtual arena: 4x multisampled where
 * the device has one, else without multisampling.
 */
public class MultisampleConfigChooser implements GLSurfaceView.EGLConfigChooser {

	// EGL14.EGL_OPENGL_ES2_BIT, which EGL10 lacks
	private static final int EGL_OPENGL_ES2_BIT = 4;

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		// RGB 565 colour, a 16-bit depth buffer, ES 2 rendering, and one sample buffer of 4
		// samples.
		EGLConfig config = firstConfig(egl, display, new int[] {
				EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
				EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
				EGL10.EGL_SAMPLE_BUFFERS, 1, EGL10.EGL_SAMPLES, 4, EGL10.EGL_NONE });
		if (config == null) {
			// Same list without the sample attributes.
			config = firstConfig(egl, display, new int[] {
					EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
					EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE });
		}
		if (config == null) {
			// GLSurfaceView gets an exception here, never a null config.
			throw new IllegalArgumentException("No OpenGL ES 2 config");
		}
		return config;
	}

	private EGLConfig firstConfig(EGL10 egl, EGLDisplay display, int[] attributes) {
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		// Asks for at most one config; a failed call or zero matches both give null, so the caller
		// can try its next list.
		if (!egl.eglChooseConfig(display, attributes, configs, 1, count) || count[0] == 0) {
			return null;
		}
		return configs[0];
	}
}
