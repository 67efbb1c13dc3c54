/*
 * Resizes a single square view, stat_value_1, with animations triggered by buttons. onCreate fixes
 * its layout size to 30dp and caches pixel sizes for 30, 45 and 15dp in fields. Each button
 * handler then animates the layout width and height together from their current value to one of
 * those sizes. Two helper methods build ScaleAnimations, which change only how the view is drawn;
 * playAnim2 combines one with a layout-size change applied when it ends.
 */
package com.raltavo.secondscreen.target.Preproduction;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;

import com.raltavo.secondscreen.R;
import com.raltavo.secondscreen.utils.SystemUtils;

public class TestActivity extends Activity {
	private static final String DEBUG_TAG = TestActivity.class.getSimpleName();
	/**
	 * Target sizes in pixels: WIDTH1 is 30dp, WIDTH2 is 45dp and WIDTH4 is 15dp. They are zero
	 * until onCreate sets them, so the animations rely on onCreate having run.
	 */
	private int WIDTH1;
	int WIDTH2, WIDTH4;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test2);
        findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				playAnim1();
			}
		});
        findViewById(R.id.resetBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				playAnim4();
			}
		});
        findViewById(R.id.start2Btn).setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				
    				playAnim3();
    			}
    		});
        
        // Converted once here so each click reuses the same pixel values.
        WIDTH2 = (int) SystemUtils.dpToPixel(45, this);
        WIDTH4 = (int) SystemUtils.dpToPixel(15, this);
        WIDTH1 = (int) SystemUtils.dpToPixel(30, this);
        
        Log.d(DEBUG_TAG, "width2 : " + WIDTH2); 
        Log.d(DEBUG_TAG, "width4 : " + WIDTH4);
        View v = findViewById(R.id.stat_value_1);
		// Giving the view explicit equal width and height means the animations later read a real
		// pixel width from its layout params, and it starts at the same size playAnim4 returns to.
		final ViewGroup.LayoutParams lp1 = v.getLayoutParams();
		int fromWidth = (int) SystemUtils.dpToPixel(30, this);
		lp1.height = fromWidth;
		lp1.width = fromWidth;
		v.setLayoutParams(lp1);
    }
	
	protected Animation getFirstAnimation(float scale) {
		Log.d(DEBUG_TAG, "Scale: " + scale); 
        // Scales both axes from 1 to the given factor around the view's centre (pivot 0.5 of its
        // own size on each axis).
        ScaleAnimation anim1 = new ScaleAnimation(1, scale, 1, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim1.setDuration(400);
        // Keeps the scaled look after the 400 ms end; the view's layout size is not changed by
        // this.
        anim1.setFillAfter(true);
        return anim1;
	}
	private void logSizes() {
		View v = findViewById(R.id.stat_value_1);
		Log.d(TestActivity.class.getSimpleName(), "After animation, size: " + v.getWidth() + ", " + v.getHeight());
	}
	
	protected Animation getSecondsAnimation(float scale) {
		ScaleAnimation anim2 = new ScaleAnimation(1, scale, 1, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        Log.d(DEBUG_TAG, "Scale: " + scale);   
        
        // Waits 200 ms and then scales for 100 ms, so it finishes 300 ms after starting.
        anim2.setStartOffset(200);
        anim2.setDuration(100);
        anim2.setFillAfter(true);
        return anim2;
	}
	
	private void playAnim1() {
		View v = findViewById(R.id.stat_value_1);
		Log.d(TestActivity.class.getSimpleName(), "V1 size onStart: " + v.getWidth() + ", " + v.getHeight());
		
		// The cast needs the parent layout to supply margin params, otherwise it throws
		// ClassCastException.
		final ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		// Starts from the params value rather than getWidth, so a click during a running animation
		// continues from the last size written by its listener.
		int originalWidth = marginParams.width;
		ValueAnimator anim = ObjectAnimator.ofInt(originalWidth, WIDTH2);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int curValue = (Integer) animation.getAnimatedValue();
				// Width and height get the same value each frame, keeping the view square;
				// setLayoutParams is what requests the new layout.
				marginParams.width = curValue;
				marginParams.height = curValue;
				v.setLayoutParams(marginParams);
			}
		});
		// The size settles on WIDTH2 with a bounce near the end.
		anim.setInterpolator(new BounceInterpolator());
		anim.start();
	}
	
	private void playAnim3() {
		View v = findViewById(R.id.stat_value_1);
		Log.d(TestActivity.class.getSimpleName(), "V1 size onStart: " + v.getWidth() + ", " + v.getHeight());
		
		final ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		int originalWidth = marginParams.width;
		// Same as playAnim1 but shrinks towards 15dp.
		ValueAnimator anim = ObjectAnimator.ofInt(originalWidth, WIDTH4);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int curValue = (Integer) animation.getAnimatedValue();
				marginParams.width = curValue;
				marginParams.height = curValue;
				v.setLayoutParams(marginParams);
			}
		});
		anim.setInterpolator(new BounceInterpolator());
		anim.start();
	}
	
	private void playAnim4() {
		View v = findViewById(R.id.stat_value_1);
		Log.d(TestActivity.class.getSimpleName(), "V1 size onStart: " + v.getWidth() + ", " + v.getHeight());
		
		final ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		int originalWidth = marginParams.width;
		// Returns the view to the 30dp size set in onCreate.
		ValueAnimator anim = ObjectAnimator.ofInt(originalWidth, WIDTH1);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int curValue = (Integer) animation.getAnimatedValue();
				marginParams.width = curValue;
				marginParams.height = curValue;
				v.setLayoutParams(marginParams);
			}
		});
		anim.setInterpolator(new BounceInterpolator());
		anim.start();
	}
	
    private void playAnim2() {
    		View v = findViewById(R.id.stat_value_1);
    		Log.d(TestActivity.class.getSimpleName(), "V1 size onStart: " + v.getWidth() + ", " + v.getHeight());
    		float fromWidth = v.getWidth();
    		final float toWidth = (int) SystemUtils.dpToPixel(30, this);
    		Log.d(TestActivity.class.getSimpleName(), "From " + fromWidth + " to " + toWidth);
    		Animation hAnim1 = getFirstAnimation(0.5f);
    		v.startAnimation(hAnim1);
   	 		hAnim1.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						logSizes();
						ViewGroup.LayoutParams params = v.getLayoutParams();
						// A view animation does not change getWidth, so this maps the starting
						// width onto toWidth; for example 90 × (60/90) gives 60.
						params.width = params.height = (int)(v.getWidth() * (toWidth/fromWidth));
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});

    }
    private void reset(View b) {
    		View v2 = findViewById(R.id.stat_value_1);
    		// Removes any running or filled-after view animation, restoring how the view is drawn.
    		v2.clearAnimation();
    }
}
