/*
 * Draws this ProgressBar's progress as a round-capped arc that starts at the top and, being
 * mirrored, runs counterclockwise, reaching 330 degrees at full progress. The first draw after
 * construction, and the first after setProgress with a listener, starts a 600 ms decelerating
 * animation from 0 to the target sweep. Each frame stores the sweep in mValue and invalidates, and
 * onDraw paints whatever mValue holds. Plain setProgress only redraws, so the arc keeps its last
 * animated sweep.
 */
package com.raltavo.secondscreen.view;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.raltavo.secondscreen.R;

public class CircleInverseProgressBar extends ProgressBar {
	// the default color of the circle
	private static final int DEFAULT_COLOR = Color.GRAY;

	// the default stroke width
	private static final float DEFAULT_STROKE_WIDTH_IN_DP = 2;

	// the color of the circle
	private int mProgressColor;

	// the stroke of the circle
	private float mStrokeWidth;

	// the paint to draw the circle
	private Paint mPaint;

	// the value of the circle that is been drawn in every given time
	private float mValue = 0;

	// a listener to the animator of the circle
	private AnimatorUpdateListener mAnimationListener;

	/**
	 * Optional extra listener set by setProgress(int, listener); it receives the same animated
	 * sweep in degrees, not the progress value.
	 */
	private AnimatorUpdateListener mTextUpdateListener;

	// the animator of the circle
	private ValueAnimator mAnimation;

	// was the animation started
	private boolean mAnimationStarted = false;

	public CircleInverseProgressBar(Context context) {
		// The horizontal style is the default attribute, which gives determinate progress
		// defaults.
		super(context, null, android.R.attr.progressBarStyleHorizontal);
		init(context, null);
	}

	public CircleInverseProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		init(context, attrs);
	}

	public CircleInverseProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		mStrokeWidth = dpToPixel(DEFAULT_STROKE_WIDTH_IN_DP, context);
		mProgressColor = DEFAULT_COLOR;

		mAnimationListener = new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mValue = (Float) animation.getAnimatedValue();
				invalidate();
			}
		};

		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.CircleProgressBar);

			// Index 0 is read as the color and 1 as the stroke width; missing values keep the
			// defaults set above.
			mProgressColor = typedArray.getColor(0, DEFAULT_COLOR);
			mStrokeWidth = typedArray.getDimension(1, mStrokeWidth);

			typedArray.recycle();
		}

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(mProgressColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mStrokeWidth);
		mPaint.setStrokeJoin(Join.ROUND);
		mPaint.setStrokeCap(Cap.ROUND);
		// The corner radius equals the stroke width; it is fixed here, and setStrokeWidth does not
		// change it.
		mPaint.setPathEffect(new CornerPathEffect(mStrokeWidth));
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float w = canvas.getWidth(), h = canvas.getHeight();

		// Mirroring about the center turns drawArc's clockwise sweep into a counterclockwise one.
		canvas.scale(-1, 1, w * 0.5f, h * 0.5f);

		// Inset by the stroke width on each side so the stroke, which is centered on the oval,
		// stays inside the canvas.
		RectF oval = new RectF(mStrokeWidth, mStrokeWidth, w - mStrokeWidth, h - mStrokeWidth);

		if (!mAnimationStarted) {
			mAnimationStarted = true;

			// Target sweep; e.g. progress 50 of max 100 gives 165 degrees.
			float endValue = 330 * ((float) getProgress() / getMax());

			// Cancels a running animation so that only one animator writes mValue.
			if (mAnimation != null) {
				mAnimation.cancel();
			}
			mAnimation = ValueAnimator.ofFloat(0, endValue);
			mAnimation.addUpdateListener(mAnimationListener);
			if(mTextUpdateListener != null) {
				mAnimation.addUpdateListener(mTextUpdateListener);
			}

			DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
			mAnimation.setInterpolator(decelerateInterpolator);

			mAnimation.setDuration(600);

			mAnimation.start();
		}

		// A start angle of 270 is the top of the oval.
		canvas.drawArc(oval, 270, mValue, false, mPaint);

	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		
		invalidate();
	}
	
	public synchronized void setProgress(int progress, AnimatorUpdateListener animatorUpdateListener) {
		mTextUpdateListener = animatorUpdateListener;
		// Clearing the flag makes the draw requested by setProgress start a new animation from 0.
		mAnimationStarted = false;
		setProgress(progress);
	}

	/**
	 * onDraw reads mStrokeWidth for the oval inset, so a new width also changes the arc's bounds
	 * at the next draw.
	 */
	public void setStrokeWidth(float width) {
		mStrokeWidth = width;
		mPaint.setStrokeWidth(mStrokeWidth);
	}
	
    private float dpToPixel(float measure, Context c) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, measure, c.getResources().getDisplayMetrics());
    }

}
