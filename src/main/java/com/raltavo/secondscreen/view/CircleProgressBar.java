/*
 * Draws a ProgressBar's progress as an anti-aliased stroked arc that starts at the top and sweeps
 * clockwise, replacing the platform drawing because onDraw never calls the parent. init builds one
 * Paint from a grey, 2dp default or from the CircleProgressBar styleable attributes, and onDraw
 * reads the current progress and max on every draw to size the sweep.
 */
package com.raltavo.secondscreen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.raltavo.secondscreen.R;

/**
 * Circular progress bar that uses a {@link Paint} to draw the progress as an arc.
 * 
 */
public class CircleProgressBar extends ProgressBar {
	private static final float DEFAULT_STROKE_WIDTH_IN_DP = 2;
	private static final int DEFAULT_COLOR = Color.GRAY;
	private Paint mPaint;
	private int mProgressColor;
	private float mStrokeWidth;
	
	public CircleProgressBar(Context context) {
		// The shorter constructors pass the horizontal progress bar style, which is determinate,
		// so getProgress reflects the values set on the bar.
		super(context, null, android.R.attr.progressBarStyleHorizontal);		
		init(context, null);		
	}
	
	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		init(context, attrs);		
	}
	
	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// The default stroke is 2dp converted to pixels for the screen density, e.g. 4px at
		// density 2.0.
		mStrokeWidth = dpToPixel(DEFAULT_STROKE_WIDTH_IN_DP, context);
		mProgressColor = DEFAULT_COLOR;		
		
        if (attrs != null) {                
        	TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        	// Entries are read by their position in the styleable array; an absent attribute keeps
        	// grey or the dp default, and the TypedArray is recycled once read.
        	mProgressColor = typedArray.getColor(0, DEFAULT_COLOR);
            mStrokeWidth = typedArray.getDimension(1, mStrokeWidth);
            typedArray.recycle();           
        }
        
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mProgressColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);		
	}
	
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {		
		float width = canvas.getWidth();
		float height = canvas.getHeight();
		
		// The oval is inset by the stroke width on every side so the stroke, which is centred on
		// the oval edge, stays inside the canvas.
		RectF rec = new RectF(mStrokeWidth, mStrokeWidth, width-mStrokeWidth, height-mStrokeWidth);
		// The sweep is the progress fraction of a full turn, e.g. progress 25 of max 100 gives 90
		// degrees; start angle 270 is the top of the oval.
		float angle = (float) getProgress() / (float) getMax() * 360.0f;
		canvas.drawArc(rec, 270, angle, false, mPaint);				
	}
	
	
	/**
	 * Only the paint and field change here with no invalidate, so the new width and the matching
	 * inset in onDraw show on the next redraw.
	 */
	public void setStrokeWidth(float strokeWidth) {
		mStrokeWidth = strokeWidth;
		mPaint.setStrokeWidth(mStrokeWidth);
	}
	
	private float dpToPixel(float dp, Context c) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics());
    }
}
