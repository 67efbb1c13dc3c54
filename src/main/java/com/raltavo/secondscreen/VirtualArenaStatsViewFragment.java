/*
 * Base for one statistics page: reads season, competition and game ids from the activity intent,
 * works out pixel sizes for the value backgrounds, and registers a listener with
 * VirtualArenaActivity that redraws the page when team match stats arrive, removing it in
 * onDestroyView. Its onCreateView returns null, so subclasses supply the view and implement
 * updateContentView, which onViewCreated calls first with mForceAnimation. When animating,
 * updateStat gives the larger value the big background and the smaller the small one, or both big
 * on a tie, each grown by a bounce while its text fades in.
 */
package com.raltavo.secondscreen;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltavo.secondscreen.utils.SystemUtils;

import java.util.Random;

public abstract class VirtualArenaStatsViewFragment extends Fragment {
	
	/**
	 * Bounce length in milliseconds for growing a value background.
	 */
	protected static final int ANIM_DURATION = 800;
	/**
	 * Passed by updateStat as the delay for the home and away sides.
	 */
	protected static final int ANIM_DELAY1 = 50;
	protected static final int ANIM_DELAY2 = 100;
	/**
	 * Fade-in length in milliseconds for the value text.
	 */
	protected static final int ANIM_FADEIN_DURATION = 1000;
	
	/**
	 * When false, animateStat sets the background straight to its final size instead of animating.
	 */
	private boolean mAnimationEnabled = true;
	
	private AlphaAnimation mFadeIn;
	
	/**
	 * Read from the activity intent in onCreateView; -1 when the extra is absent.
	 */
	protected int mSeason;
	protected int mCompetitionId;
	protected int mGameId;
	
	/**
	 * Pixel values set in onCreateView: 30dp and 36dp for small and big backgrounds, 0 and 3dp for
	 * their margins.
	 */
	protected int mSizeSmall;
	protected int mSizeBig;
	protected int mMarginsSmall;
	protected int mMarginsBig;
	
	/**
	 * Set through setForceAnimation and handed to updateContentView from onViewCreated, so the
	 * first draw animates.
	 */
	protected boolean mForceAnimation = false;
	
	protected VirtualArenaActivity.OnServicesUpdateReceived mOnServicesUpdate =  new VirtualArenaActivity.OnServicesUpdateReceived() {
		@Override
		public void onGameStateReceived() { }
		
		@Override
		public void onTeamsMatchStatsReceived() {
			View fragView = VirtualArenaStatsViewFragment.this.getView();
			// Stats can arrive while the view is gone; it redraws only with a view, and animates
			// only if the page is visible to the user.
			if (fragView != null){
				updateContentView(VirtualArenaStatsViewFragment.this.getUserVisibleHint());
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mSeason = getActivity().getIntent().getIntExtra(getString(R.string.ARG_SEASON), -1);
		mCompetitionId = getActivity().getIntent().getIntExtra(getString(R.string.ARG_COMPETITION), -1);
		mGameId = getActivity().getIntent().getIntExtra(getString(R.string.ARG_MATCH_ID), -1);
		
		
		((VirtualArenaActivity)getActivity()).addOnServicesUpdateReceived(mOnServicesUpdate);
		
		mSizeSmall = (int) SystemUtils.dpToPixel(30, getActivity());
		mSizeBig = (int) SystemUtils.dpToPixel(36, getActivity());
		mMarginsSmall = 0;
		mMarginsBig = (int) SystemUtils.dpToPixel(3, getActivity());
		
		// Template fade-in; each animateStat call builds its own copy with its own start offset.
		mFadeIn = new AlphaAnimation(0, 1);
		mFadeIn.setDuration(ANIM_FADEIN_DURATION);
		
		// Subclasses inflate and return their own view.
		return null;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		updateContentView(mForceAnimation);
	}
	
	@Override
	public void onDestroyView() {
		((VirtualArenaActivity)getActivity()).removeOnServicesUpdateReceived(mOnServicesUpdate);
		super.onDestroyView();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**
	 * Updates stats main view
	 * @param animate
	 */
	protected abstract void updateContentView(boolean animate);
	
	
	/**
	 * Updates a stat
	 * @param statView root view
	 * @param nameId String res id
	 * @param homeValue
	 * @param awayValue
	 * @param top is first
	 * @param playAnimation
	 */
	protected void updateStat(View statView, int nameId, int homeValue, int awayValue, boolean top, boolean playAnimation) {
		updateStat(statView, nameId, homeValue, awayValue, null, top, playAnimation);
	}
	
	/**
	 * Updates a stat
	 * @param statView root view
	 * @param nameId String res id
	 * @param homeValue
	 * @param awayValue
	 * @param string String to concatenate after value
	 * @param top is first
	 * @param playAnimation
	 */
	protected void updateStat(View statView, int nameId, int homeValue, int awayValue, String string, boolean top, boolean playAnimation) {
		TextView tv;
		
		// top picks which of the two title views shows the name; the other is hidden.
		if (top) {
			tv = (TextView)statView.findViewById(R.id.stat_title);
			tv.setVisibility(View.VISIBLE);
			tv.setText(nameId);
			
			tv = (TextView)statView.findViewById(R.id.stat_title_bottom);
			tv.setVisibility(View.GONE);
		} else {
			tv = (TextView)statView.findViewById(R.id.stat_title);
			tv.setVisibility(View.GONE);
			
			tv = (TextView)statView.findViewById(R.id.stat_title_bottom);
			tv.setVisibility(View.VISIBLE);
			tv.setText(nameId);
		}
		
		TextView valueHome = (TextView)statView.findViewById(R.id.stat_value_1);
		// The optional suffix follows each value, so 55 with "%" shows 55%.
		valueHome.setText(String.valueOf(homeValue) + (string != null ? string : ""));
		
		TextView valueAway = (TextView)statView.findViewById(R.id.stat_value_2);
		valueAway.setText(String.valueOf(awayValue) + (string != null ? string : ""));
		
		if (playAnimation) {
			
			FrameLayout contBig1 = (FrameLayout)statView.findViewById(R.id.stat_bg_1);
			FrameLayout contBig2 = (FrameLayout)statView.findViewById(R.id.stat_bg_2);

			// Example: home 3 and away 7 give home the small background with ANIM_DELAY1 and away
			// the big one with ANIM_DELAY2. A value of 100 or more switches to the SmallText
			// variant of its style, so 120 uses it and 99 does not.
			if (homeValue < awayValue) {
				if (homeValue < 100) {
					valueHome.setTextAppearance(getActivity(), R.style.VirtualArenaStatsValueHomeSmallBackground);
				} else {
					valueHome.setTextAppearance(getActivity(), R.style.VirtualArenaStatsValueHomeSmallBackgroundSmallText);
				}
				animateSmall(contBig1, valueHome, ANIM_DELAY1);
				
				if (awayValue < 100) {
					valueAway.setTextAppearance(getActivity(), R.style.VirtualArenaStatsValueAwayBigBackground);
				} else {
					valueAway.setTextAppearance(getActivity(), R.style.VirtualArenaStatsValueAwayBigBackgroundSmallText);
				}
				animateBig(contBig2, valueAway, ANIM_DELAY2);
			} else if (homeValue > awayValue) {
				if (homeValue < 100) {
					valueHome.setTextAppearance(getActivity(), R.style.VirtualArenaStatsValueHomeBigBackground);
				} else {
					valueHome.setTextAppearance(getActivity(), R.style.VirtualArenaStatsValueHomeBigBackgroundSmallText);
				}
				animateBig(contBig1, valueHome, ANIM_DELAY1);
				
				if (awayValue < 100) {
					valueAway.setTextAppearance(getActivity(), R.style.VirtualArenaStatsValueAwaySmallBackground);
				} else {
					valueAway.setTextAppearance(getActivity(), R.style.VirtualArenaStatsValueAwaySmallBackgroundSmallText);
				}
				animateSmall(contBig2, valueAway, ANIM_DELAY2);
			} else {
				if (homeValue < 100) {
					valueHome.setTextAppearance(getActivity(), R.style.VirtualArenaStatsValueHomeBigBackground);
				} else {
					valueHome.setTextAppearance(getActivity(), R.style.VirtualArenaStatsValueHomeBigBackgroundSmallText);
				}
				animateBig(contBig1, valueHome, ANIM_DELAY1);
				
				if (awayValue < 100) {
					valueAway.setTextAppearance(getActivity(), R.style.VirtualArenaStatsValueAwayBigBackground);
				} else {
					valueAway.setTextAppearance(getActivity(), R.style.VirtualArenaStatsValueAwayBigBackgroundSmallText);
				}
				animateBig(contBig2, valueAway, ANIM_DELAY2);
			}
		}
	}
	
	private void animateStat(View v, final View textView, int toValue, int margin, int delay) {
		
		// Margins are applied before animating; the cast requires the view's parent to give it
		// MarginLayoutParams.
		ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) v.getLayoutParams());
		params.setMargins(margin, margin, margin, margin);
		v.setLayoutParams(params);
		
		if (mAnimationEnabled) {
			// Grows from 0 to toValue; ViewValueAnimator copies each animated value into width and
			// height.
			ValueAnimator anim = ObjectAnimator.ofInt(0, toValue);
			anim.setInterpolator(new BounceInterpolator());
			anim.setDuration(ANIM_DURATION).addUpdateListener(new ViewValueAnimator(v));
			// a random start delay is used instead of the given one
			int randInt = randInt(100, 300);
			anim.setStartDelay(randInt);
			anim.start();
			
			AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(mFadeIn.getDuration());
			// The text fade starts at the same random offset as the background growth, so both
			// begin together.
			fadeIn.setStartOffset(randInt);
			textView.startAnimation(fadeIn);
		}
		else {
			// Without animation the background takes toValue in both dimensions at once.
			params.height = toValue;
			params.width = toValue;
			v.setLayoutParams(params);
		}
	}
	
	public void setForceAnimation() {
		mForceAnimation = true;
	}
	
	/**
	 * Draws from min to max inclusive: for 100 and 300, nextInt(201) yields 0 to 200 and adding
	 * 100 gives 100 to 300. A new Random is built on each call.
	 */
	public int randInt(int min, int max) {

	    Random rand = new Random();

	    // nextInt is normally exclusive of the top value,
	    // so add 1 to make it inclusive
	    return rand.nextInt((max - min) + 1) + min;
	}

	
	/**
	 * The big size pairs with mMarginsBig on every side, the small size with mMarginsSmall.
	 */
	protected void animateBig(View v, View textView, int delay) {
		animateStat(v, textView, mSizeBig, mMarginsBig, delay);
	}
	
	protected void animateSmall(View v, View textView, int delay) {
		animateStat(v, textView, mSizeSmall, mMarginsSmall, delay);
	}
	
	/**
	 * Keeps the view square by writing the animated int to both width and height on every frame.
	 */
	protected class ViewValueAnimator implements ValueAnimator.AnimatorUpdateListener {

		View mView;
		
		public ViewValueAnimator(View v) {
			mView = v;
		}
		
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
 			ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) mView.getLayoutParams());
            params.width = params.height = (Integer)animation.getAnimatedValue();
            mView.setLayoutParams(params);
		}
		
	}
}
