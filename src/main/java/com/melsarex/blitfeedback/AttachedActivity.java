package com.melsarex.blitfeedback;

import android.app.Activity;
import android.view.View;

import javax.microedition.khronos.opengles.GL;

/**
 * The feedback tool on one activity: the overlay panel that the FlySettings configure, put on the
 * screen at once, and the part that takes OpenGL frames for screenshots.
 */
public class AttachedActivity {
	private FlyPanel mFlyPanel;
	private Fly mFly;

	public AttachedActivity(Activity activity, FlySettings flySettings) {
		mFlyPanel = new FlyPanel(activity, flySettings);
		mFlyPanel.showInView();
		mFly = new Fly(activity, flySettings);
	}

	/**
	 * Called by the renderer for each frame it draws.
	 */
	public void updateGlContext(View contextSurface, GL gl) {
		mFly.updateGlContext(contextSurface, gl);
	}
}
