/*
 * Replaces the drawing of the AsyncImageView base with a call to CircleImageView.draw, passing the
 * current drawable and the view's width and height. The constructors only forward to the base
 * class.
 */
package com.raltavo.secondscreen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;

public class CircleAsyncImageView extends AsyncImageView {

    private Canvas mTmpCanvas;

    private Paint mPaint;

    private Paint mPaintXfermode;

    public CircleAsyncImageView(Context context) {
        super(context);
    }

    public CircleAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleAsyncImageView(Context context, AttributeSet attrs, Bitmap defaultImage) {
        super(context, attrs, defaultImage);
    }

    /**
     * super.onDraw is not called, so the base class draws nothing here itself.
     */
    @SuppressLint("NewApi")
	@Override
    protected void onDraw(Canvas canvas) {
		CircleImageView.draw(canvas, getDrawable(), getWidth(), getHeight());
    }
}
