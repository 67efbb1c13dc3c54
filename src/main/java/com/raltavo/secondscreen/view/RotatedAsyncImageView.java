/*
 * Draws the async image turned 180 degrees about the view's centre. The canvas is saved and
 * restored around it, so the rotation does not carry over to any later drawing on the same canvas.
 */
package com.raltavo.secondscreen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class RotatedAsyncImageView extends DynamicAsyncImageView {
	
	public RotatedAsyncImageView(Context context) {
		super(context);
	}

	public RotatedAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RotatedAsyncImageView(Context context, AttributeSet attrs, Bitmap default_image) {
		super(context, attrs, default_image);
	}

	@Override protected synchronized void onDraw(Canvas canvas) {
		canvas.save();
		float px = this.getWidth() / 2.0f;
		float py = this.getHeight() / 2.0f;
		canvas.rotate(180, px, py);
		super.onDraw(canvas);
		canvas.restore();
	}
}
