/*
 * Draws a ring split into four coloured segments whose sizes are progress values on the getMax()
 * scale, and animates the ring sweeping in from the top. setProgress stores the values and clears
 * mAnimationStarted; the next onDraw paints the ring and, seeing the flag cleared, starts a
 * 0-to-360 sweep animator plus four animators that each count from 0 up to one progress value. On
 * each sweep frame the update listener stores the sweep angle in mValue, passes the four counting
 * values to the listener and redraws, so onDraw clips every segment to mValue.
 */
package com.raltavo.secondscreen.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.raltavo.secondscreen.R;

public class ArcMulticolorProgressBar extends ProgressBar {
	/**
	 * View size in pixels from onSizeChanged; onDraw fits the oval inside it.
	 */
	private int mWidth, mHeight;
	private ValueAnimator mAnimation;
	private ValueAnimator mTextAnim1;
	private ValueAnimator mTextAnim2;
	private ValueAnimator mTextAnim3;
	private ValueAnimator mTextAnim4;
	/**
	 * Cleared by setProgress and set by onDraw, so the animation starts once per setProgress call
	 * rather than on every redraw.
	 */
	private boolean mAnimationStarted;
	private MultiProgressListener mTextUpdateListener;
	private ValueAnimator.AnimatorUpdateListener mAnimationListener;
	private static final long ANIM_MILLI = 800;
	private float mProgress1 = 0;
	private float mProgress2 = 0;
	private float mProgress3 = 0;
	private float mProgress4 = 0;
	/**
	 * Current sweep angle in degrees, from 0 to 360, written by the sweep animator.
	 */
	private float mValue = 0;
	private Paint mPaint; // Our paint - that's what we'll use to draw.
	private int mProgressColor1;
	private int mProgressColor2;
	private int mProgressColor3;
	private int mProgressColor4;
	private float mStrokeWidth; // The width of the bar that we'll draw.

	// Default values for xml attributes:
	private static final float DEFAULT_STROKE_WIDTH_IN_DP = 2;
	private static final int DEFAULT_COLOR = 0xFF888888;

	public ArcMulticolorProgressBar(Context context) {
		super(context, null, android.R.attr.progressBarStyleHorizontal);
		init(context, null);
	}

	public ArcMulticolorProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		init(context, attrs);
	}

	public ArcMulticolorProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mWidth = w;
		mHeight = h;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private void init(Context context, AttributeSet attrs) {
		mStrokeWidth = dpToPixel(DEFAULT_STROKE_WIDTH_IN_DP, context);
		mProgressColor1 = DEFAULT_COLOR;
		mProgressColor2 = DEFAULT_COLOR;
		mProgressColor3 = DEFAULT_COLOR;
		mProgressColor4 = DEFAULT_COLOR;
		mAnimationListener = new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The listener is attached only to mAnimation, which onDraw creates together with
				// the four text animators, so those exist whenever this runs.
				mValue = (Float) animation.getAnimatedValue();
				if (mTextUpdateListener != null)
					mTextUpdateListener.onUpdate((Float) mTextAnim1.getAnimatedValue(), (Float) mTextAnim2.getAnimatedValue(), (Float) mTextAnim3.getAnimatedValue(), (Float) mTextAnim4.getAnimatedValue());
				invalidate();
			}
		};

		// Load the styled attributes and set their properties
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcMulticolorProgressBar);
			// Indices 0 to 3 are read as the four segment colours and 4 as the stroke width; any
			// attribute left unset keeps the default assigned above.
			mProgressColor1 = typedArray.getColor(0, mProgressColor1);
			mProgressColor2 = typedArray.getColor(1, mProgressColor2);
			mProgressColor3 = typedArray.getColor(2, mProgressColor3);
			mProgressColor4 = typedArray.getColor(3, mProgressColor4);
			mStrokeWidth = typedArray.getDimension(4, mStrokeWidth);
			typedArray.recycle();
		}

		mPaint = new Paint();
		mPaint.setAntiAlias(true); // Enable Anti alias for edges
		mPaint.setColor(mProgressColor1); // Set the colour
		mPaint.setStyle(Paint.Style.STROKE); // Set the paint to stroke
		mPaint.setStrokeWidth(mStrokeWidth); // Set the stroke width for the arc.

	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Inset by the stroke width on every side so the stroke is not cut off at the view edges.
		RectF oval = new RectF(mStrokeWidth, mStrokeWidth, mWidth - mStrokeWidth, mHeight - mStrokeWidth);
		mPaint.setColor(getResources().getColor(R.color.stats_intensity_background));
		// Full background circle starting at the top, at -90 degrees.
		canvas.drawArc(oval, -90, 360, false, mPaint);
		final float offset2 = -90 + percentToDegree(mProgress1);
		final float offset3 = offset2 + percentToDegree(mProgress2);
		final float offset4 = offset3 + percentToDegree(mProgress3);
		// Cumulative end angles of segments 1 to 3; for example, with getMax() 100 and progress
		// 25, 25, 25 they are 90, 180 and 270.
		float deg1 = percentToDegree(mProgress1);
		float deg2 = deg1 + percentToDegree(mProgress2);
		float deg3 = deg2 + percentToDegree(mProgress3);
		float deg4 = 270 - offset4;
		// Arcs all start at the top and are drawn longest first, each shorter one painted over the
		// previous. Colour 4 fills the ring up to 360, so the visible part of colour n runs from
		// the end of segment n-1 to the end of segment n. Clipping to mValue makes each colour
		// appear once the sweep passes the earlier bounds.
		mPaint.setColor(mProgressColor4);
		canvas.drawArc(oval, -90, Math.min(mValue, 360), false, mPaint);
		mPaint.setColor(mProgressColor3);
		canvas.drawArc(oval, -90, Math.min(mValue, deg3), false, mPaint);
		mPaint.setColor(mProgressColor2);
		canvas.drawArc(oval, -90, Math.min(mValue, deg2), false, mPaint);
		mPaint.setColor(mProgressColor1);
		canvas.drawArc(oval, -90, Math.min(mValue, deg1), false, mPaint);

		if (!mAnimationStarted)
		{
			mAnimationStarted = true;
			if (mAnimation != null)
				mAnimation.cancel();
			// Cancels any running sweep so only one animator writes mValue.
			mAnimation = ValueAnimator.ofFloat(0, 360);
			mTextAnim1 = ValueAnimator.ofFloat(0, mProgress1);
			mTextAnim2 = ValueAnimator.ofFloat(0, mProgress2);
			mTextAnim3 = ValueAnimator.ofFloat(0, mProgress3);
			mTextAnim4 = ValueAnimator.ofFloat(0, mProgress4);
			mAnimation.setDuration(ANIM_MILLI);
			mTextAnim1.setDuration(ANIM_MILLI);
			mTextAnim2.setDuration(ANIM_MILLI);
			mTextAnim3.setDuration(ANIM_MILLI);
			mTextAnim4.setDuration(ANIM_MILLI);
			mAnimation.setStartDelay(150);
			mTextAnim1.setStartDelay(150);
			mTextAnim2.setStartDelay(150);
			mTextAnim3.setStartDelay(150);
			mTextAnim4.setStartDelay(150);
			// Only the sweep decelerates; the four counting animators keep ValueAnimator's default
			// interpolator.
			mAnimation.setInterpolator(new DecelerateInterpolator());
			mAnimation.addUpdateListener(mAnimationListener);
			mAnimation.start();
			mTextAnim1.start();
			mTextAnim2.start();
			mTextAnim3.start();
			mTextAnim4.start();
		}
	}

	/**
	 * Values are on the getMax() scale. During the animation the listener receives counts rising
	 * from 0 to each value. The invalidate call leads to onDraw, which starts the animation.
	 */
	public void setProgress(double mProgress1, double mProgress2, double mProgress3, double mProgress4, MultiProgressListener listener) {
		this.mProgress1 = (float) mProgress1;
		this.mProgress2 = (float) mProgress2;
		this.mProgress3 = (float) mProgress3;
		this.mProgress4 = (float) mProgress4;
		this.mAnimationStarted = false;
		this.mTextUpdateListener = listener;
		invalidate();
	}

	private float percentToDegree(float perc) {
		// Degrees per progress unit is 360 / getMax(); for example, getMax() 100 gives 3.6, so 50
		// maps to 180 degrees.
		return (360f / (float) getMax()) * perc;

	}

	/**
	 * Only the paint is updated here; the oval inset picks up the new width at the next draw, and
	 * no redraw is requested.
	 */
	public void setStrokeWidth(float width) {
		this.mStrokeWidth = width;
		this.mPaint.setStrokeWidth(mStrokeWidth);
	}

	/**
	 * The <code>dpToPixel</code> method converts dp unit to equivalent pixels, depending on device density.
	 *
	 * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
	 * @param context Context to get resources and device specific display metrics
	 * @return A float value to represent px equivalent to dp depending on device density
	 */
	private float dpToPixel(float dp, Context context) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public interface MultiProgressListener
	{
		void onUpdate(float progress1, float progress2, float progress3, float progress4);
	}
}
