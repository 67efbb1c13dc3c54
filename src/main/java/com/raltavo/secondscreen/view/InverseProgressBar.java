/*
 * Mirrors the platform ProgressBar drawing horizontally by flipping the canvas across the view's
 * width before the parent onDraw runs.
 */
package com.raltavo.secondscreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A {@link ProgressBar} that progress by right to left instead of left to right.
 * 
 */
public class InverseProgressBar extends ProgressBar {
	public InverseProgressBar(Context context) {
		super(context);
	}
	
	public InverseProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}
	
	public InverseProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.save();
		float width = getWidth();		
		// Translating by the width and then scaling x by -1 maps x to width - x, e.g. width 200
		// moves x 50 to 150; save and restore keep the flip from reaching later drawing.
		canvas.translate(width, 0);
		canvas.scale(-1, 1);		
		super.onDraw(canvas);
		canvas.restore();
	}
}
