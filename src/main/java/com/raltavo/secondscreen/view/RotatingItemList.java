/*
 * Shows adapter items one at a time in two stacked full-size frames, cross-fading between them
 * every 5 seconds, with a small circular progress bar in the top-right corner. updateViews is the
 * only place a rotation starts; it runs when the adapter reports a change through the observer, so
 * nothing appears until the adapter notifies after setAdapter. On API 11 and up, a repeating
 * ValueAnimator drives both the progress bar and the swap on each repeat. On older APIs, a Handler
 * reposts a Runnable that does the same swap. cancelTimer stops whichever one is active, both
 * before a rebuild and on detach.
 */
package com.raltavo.secondscreen.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class RotatingItemList extends RelativeLayout{

	private FrameLayout mView1;
	private FrameLayout mView2;
	
	/**
	 * Which frame is showing, 1 for mView1 or 2 for mView2; each swap flips it.
	 */
	private int mVisibleView;
	/**
	 * Adapter position of the item held by, or about to be loaded into, the hidden frame; it wraps
	 * modulo the item count.
	 */
	private int mNextIndex;
	
	private CircleProgressBar mProgress;
	
	private RotatingDataSetObserver mObserver;
	private RotatingHandler mHandler;
	
	private BaseAdapter mAdapter;
	
	private static final float DEFAULT_PROGRESS_SIZE = 20f;
	private static final int DEFAULT_ANIMATION_DURATION = 1000;
	private static final int DEFAULT_CHANGE_ITEM_TIME = 5000;
	
	private ValueAnimator mAnim;
	
	public RotatingItemList(Context context){
		super(context);
		initialize(context);
	}
	
	public RotatingItemList(Context context, AttributeSet attrs){
		super(context, attrs);
		initialize(context);
	}
	
	public RotatingItemList(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initialize(context);
	}
	
	/**
	 * Unregistering from the old adapter stops its later changes from rebuilding this view.
	 */
	public void setAdapter(BaseAdapter adapter){
		if(mAdapter != null){
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
	}
	
	/**
	 * RelativeLayout draws children in the order they are added, so mView2 goes first to sit under
	 * mView1, and the progress bar goes last to stay on top of both.
	 */
	private void initialize(Context context){
		mObserver = new RotatingDataSetObserver();
		
		mView2 = new FrameLayout(context);
		RelativeLayout.LayoutParams view2Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mView2.setLayoutParams(view2Params);
		this.addView(mView2);
		
		mView1 = new FrameLayout(context);
		RelativeLayout.LayoutParams view1Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mView1.setLayoutParams(view1Params);
		this.addView(mView1);
		
		mProgress = new CircleProgressBar(context);
		// The 20dp size given here is replaced by the 15dp width and height set just below, before
		// the params are applied.
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams((int)dpToPixel(DEFAULT_PROGRESS_SIZE, context), (int)dpToPixel(DEFAULT_PROGRESS_SIZE, context));
		progressParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		progressParams.topMargin = (int) dpToPixel(5, context);
		progressParams.rightMargin = (int) dpToPixel(5, context);
		progressParams.width = (int) dpToPixel(15, context);
		progressParams.height = (int) dpToPixel(15, context);
		mProgress.setLayoutParams(progressParams);
		mProgress.setStrokeWidth(1.5f);
		// The maximum equals the change interval, so a progress value is the number of
		// milliseconds elapsed in the current cycle.
		mProgress.setMax(DEFAULT_CHANGE_ITEM_TIME);
		mProgress.setProgress(0);
		this.addView(mProgress);
	}
	
	/**
	 * Stops the timer so no further swaps or adapter calls happen once the view has left the
	 * window.
	 */
	protected void onDetachedFromWindow(){
		cancelTimer();
		super.onDetachedFromWindow();
	}
	
	/**
	 * Branches on SDK 11 (Honeycomb) in the same way as updateViews, so it cancels whichever timer
	 * type was started.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void cancelTimer(){
		if(Build.VERSION.SDK_INT >= 11){
			if(mAnim != null){
				mAnim.cancel();
			}
		}
		else{
			if(mHandler != null){
				mHandler.cancel();
			}
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void updateViews(){
		// Cancelling first keeps an earlier timer from running alongside the new one after a data
		// change.
		cancelTimer();
		mView1.removeAllViews();
		mView2.removeAllViews();
		// With an empty adapter, both frames stay empty and no timer starts.
		if(mAdapter.getCount() != 0){
			// The hidden frame is preloaded so the first swap already has content; with a single
			// item it gets item 0 again.
			mView1.addView(mAdapter.getView(0, null, null));
			
			if(mAdapter.getCount() == 1){
				mView2.addView(mAdapter.getView(0, null, null));
				mNextIndex = 0;
			}
			else{
				mView2.addView(mAdapter.getView(1, null, null));
				mNextIndex = 1;
			}
			
			mView1.setVisibility(VISIBLE);
			mView2.setVisibility(View.GONE);
			mVisibleView = 1;
			
			if(Build.VERSION.SDK_INT >= 11){
				// With linear interpolation over 5000 ms, the animated value equals the elapsed
				// milliseconds, for example 2500 at the halfway point.
				mAnim = ValueAnimator.ofInt(0, DEFAULT_CHANGE_ITEM_TIME);
				mAnim.setInterpolator(new LinearInterpolator());
				mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						int progress = (Integer) valueAnimator.getAnimatedValue();
						mProgress.setProgress(progress);
					}
				});
				mAnim.addListener(new ValueAnimator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {
					
					}

					// Each repeat, every 5 seconds, is one swap: the visible frame fades out, the
					// hidden one fades in, and the frame that just went hidden becomes the one to
					// refill.
					@Override
					public void onAnimationRepeat(Animator animator) {
						Animation anim;
						FrameLayout nextLayout;
						if(mVisibleView == 1){
							mVisibleView = 2;
							anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
							mView1.startAnimation(anim);
							mView1.setVisibility(View.GONE);
							anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
							mView2.startAnimation(anim);
							mView2.setVisibility(VISIBLE);
							nextLayout = mView1;
						}
						else{
							mVisibleView = 1;
							anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
							mView1.startAnimation(anim);
							mView1.setVisibility(VISIBLE);
							anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
							mView2.startAnimation(anim);
							mView2.setVisibility(View.GONE);
							nextLayout = mView2;
						}
						// With 3 items and next = 1, this swap shows item 1, next becomes 2, and
						// the outgoing frame is filled with item 2; with 1 item, next stays 0.
						mNextIndex = (mNextIndex + 1) % mAdapter.getCount();
						
						final FrameLayout layout = nextLayout;
						// The listener goes on the second animation started above, so the outgoing
						// frame's content is replaced only after the fade finishes, not during it.
						anim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								layout.removeAllViews();
								layout.addView(mAdapter.getView(mNextIndex, null, null));
							}
						});
					}

					@Override
					public void onAnimationEnd(Animator animator) {
						
					}

					@Override
					public void onAnimationCancel(Animator animator) {
						
					}
				});
				// This 5000 matches DEFAULT_CHANGE_ITEM_TIME, which keeps each swap in step with
				// the progress bar reaching its maximum.
				mAnim.setDuration(5000);
				// It repeats forever, and only cancelTimer stops it.
				mAnim.setRepeatCount(ValueAnimator.INFINITE);
				mAnim.start();
			}
			else{
				// The Runnable keeps a reference to its own handler, so cancelling that handler
				// ends this chain even after mHandler points to a newer one.
				final RotatingHandler handler = new RotatingHandler();
				mHandler = handler;
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Pending posts are not removed; a cancelled chain just does nothing on
						// its next run and does not repost. The progress bar is not advanced on
						// this path.
						if(!handler.isCanceled()){
							Animation anim;
							FrameLayout nextLayout;
							if(mVisibleView == 1){
								mVisibleView = 2;
								anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
								mView1.startAnimation(anim);
								mView1.setVisibility(View.GONE);
								anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
								mView2.startAnimation(anim);
								mView2.setVisibility(VISIBLE);
								nextLayout = mView1;
							}
							else{
								mVisibleView = 1;
								anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
								mView1.startAnimation(anim);
								mView1.setVisibility(VISIBLE);
								anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
								mView2.startAnimation(anim);
								mView2.setVisibility(View.GONE);
								nextLayout = mView2;
							}
							mNextIndex = (mNextIndex + 1) % mAdapter.getCount();
							
							final FrameLayout layout = nextLayout;
							anim.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
	
								}
	
								@Override
								public void onAnimationRepeat(Animation animation) {
	
								}
	
								@Override
								public void onAnimationEnd(Animation animation) {
									layout.removeAllViews();
									layout.addView(mAdapter.getView(mNextIndex, null, null));
								}
							});
							// Reposts itself, giving one swap per DEFAULT_CHANGE_ITEM_TIME.
							handler.postDelayed(this, DEFAULT_CHANGE_ITEM_TIME);
						}
					}
				}, DEFAULT_CHANGE_ITEM_TIME);
			}
		}
	}
	
	/**
	 * Scales by screen density: 5dp at density 2.0 gives 10.0 px, and callers truncate the result
	 * to int.
	 */
	private float dpToPixel(float dp, Context context){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,   context.getResources().getDisplayMetrics());
    }
	
	/**
	 * onChanged rebuilds the rotation, while onInvalidated only records a flag and leaves any
	 * running timer going.
	 */
	private class RotatingDataSetObserver extends DataSetObserver{
		
		private boolean mInvalidated = false;
		
		public RotatingDataSetObserver(){
		
		}
		
		public boolean isInvalidated(){
			return mInvalidated;
		}

		@Override
		public void onChanged(){
			mInvalidated = false;
			updateViews();
			super.onChanged();
		}
		
		@Override
		public void onInvalidated(){
			mInvalidated = true;
			super.onInvalidated();
		}
	}
	
	/**
	 * A Handler with a cancel flag that the posted Runnable checks before each swap.
	 */
	private class RotatingHandler extends Handler{
		
		boolean mCanceled = false;
		
		public void cancel(){
			mCanceled = true;
		}
		
		public boolean isCanceled(){
			return mCanceled;
		}
	}
}
