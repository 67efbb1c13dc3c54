/*
 * Fades the image's alpha up and down once a second while blinking is on. setBlinking(true)
 * creates a Handler that runs LiveBlinker every 50 ms, and setBlinking(false) removes its
 * callbacks and restores full opacity. Detaching from the window stops blinking but remembers
 * whether it was running, and attaching restarts it; an XML attribute can switch it on at
 * creation.
 */
package com.raltavo.secondscreen.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.raltavo.secondscreen.R;

import java.util.Calendar;

/**
 * This class is an image view that blinks like a cursor
 */
@TargetApi(11)
public class BlinkingImageView extends ImageView
{
	private Handler mLiveBlinkerHandler = null;

	private boolean mResumeBlinking = false;

	private class LiveBlinker implements Runnable {
		@Override
		public void run() {
			// The millisecond within the current second drives a triangle wave: 0 ms gives alpha
			// 0, 250 gives 0.5, 500 gives 1 and 750 gives 0.5.
			int muli = (int) (Calendar.getInstance().getTimeInMillis() % 1000);
			if (muli < 500) {
				setAlpha(muli / 500f);
			} else {
				setAlpha((1000 - muli) / 500f);
			}
			// Reposts itself only while the handler field is set, so clearing it in
			// setBlinking(false) ends the loop.
			if (mLiveBlinkerHandler != null) {
				mLiveBlinkerHandler.postDelayed(this, 50);
			}
		}
	}

	public BlinkingImageView(Context context)
	{
		super(context);
		init(context, null);
	}

	public BlinkingImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	public BlinkingImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs)
	{
		// Load the styled attributes and set their properties
		if (attrs != null)
		{
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BlinkingImageView);

			if (typedArray.getBoolean(0, false))
			{
				setBlinking(true);
			}

			typedArray.recycle();
		}
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (mResumeBlinking)
		{
			setBlinking(true);
		}
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Captured before setBlinking(false), which clears mResumeBlinking.
		boolean resume = mLiveBlinkerHandler != null;
		setBlinking(false);
		mResumeBlinking = resume;
	}

	public void setBlinking(boolean on)
	{
		// An explicit call cancels any pending resume. Blinking only happens from Honeycomb on,
		// where View.setAlpha exists.
		mResumeBlinking = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			if (on)
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					mLiveBlinkerHandler = new Handler();
					mLiveBlinkerHandler.postDelayed(new LiveBlinker(), 50);
				}
			}
			else
			{
				if (mLiveBlinkerHandler != null)
				{
					mLiveBlinkerHandler.removeCallbacksAndMessages(null);
					mLiveBlinkerHandler = null;
				}
				setAlpha(1f);
			}
		}
	}
}
