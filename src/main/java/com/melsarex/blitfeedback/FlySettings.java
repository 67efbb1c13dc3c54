/*
 * Holds the options a FlyPanel reads when built and shown: panel opacity, the layout to inflate,
 * whether it starts hidden and whether the screenshot button captures the screen or opens an image
 * selector. Defaults are opaque, the default layout, hidden and screenshots enabled.
 */
package com.melsarex.blitfeedback;

public class FlySettings {
	private float mAlpha = 1;
	private int mFlyLayoutId = R.layout.remote_feedback_default_fly;
	private int mAddAfter = 0;
	private boolean mHidden = true;
	private boolean mScreenshotEnabled = true;

	public float getAlpha() {
		return mAlpha;
	}

	public void setAlpha(float alpha) {
		mAlpha = alpha;
	}

	public int getFlyLayoutId() {
		return mFlyLayoutId;
	}

	public void setFlyLayoutId(int flyLayoutId) {
		this.mFlyLayoutId = flyLayoutId;
	}

	public int getAddAfter() {
		return mAddAfter;
	}

	public void setAddAfter(int addAfter) {
		this.mAddAfter = addAfter;
	}

	public boolean isHidden() {
		return mHidden;
	}

	public void setHidden(boolean hidden) {
		this.mHidden = hidden;
	}

	public boolean isScreenshotEnabled() {
		return mScreenshotEnabled;
	}

	public void setScreenshotEnabled(boolean screenshotEnabled) {
		this.mScreenshotEnabled = screenshotEnabled;
	}
}
