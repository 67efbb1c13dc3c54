/*
 * Drop-down match-day picker: a FrameLayout, hidden at construction, holding a popup list backed
 * by MatchDaySelectorAdapter and paired with a separate MatchDaySelectorButton. initialize must
 * run before open, close or changeMatchDay, because it supplies the button and adapter those
 * methods dereference, and it wires the button to toggle the picker. open and close animate the
 * popup height between 0 and the SystemUtils.dpToPixel(210, ...) value, and copy each step into an
 * optional placeholder view. A choice arrives through changeMatchDay, which updates the button,
 * notifies the listener and then closes; a dismissal notifies the listener with null.
 */
package com.raltavo.secondscreen.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.raltavo.secondscreen.MatchDaySelectorAdapter;
import com.raltavo.secondscreen.R;
import com.raltavo.secondscreen.SecondScreenDataModel;
import com.raltavo.secondscreen.data.CompetitionMatchDay;
import com.raltavo.secondscreen.data.MatchDay;
import com.raltavo.secondscreen.utils.SystemUtils;

public class MatchDaySelectorPicker extends FrameLayout {

	private MatchDaySelectorButton mMatchDaySelectorButton = null;
	private MatchDaySelectorAdapter mMatchDaySelectorAdapter = null;
	private int mSeason;
	private int mCompetition;
	private OnChangeMatchDayListener mOnChangeMatchDayListener = null;
	/**
	 * Guard shared by open and close. It is false while a height animation runs, and calls made
	 * during that time are ignored rather than starting a competing animation.
	 */
	private boolean mAnimationFinished;
	/**
	 * Optional view whose height follows the popup's on every step, so the content below it moves
	 * with the popup.
	 */
	private View mPlaceHolder;

	/**
	 * Receives the chosen MatchDay, or null when the picker is dismissed from the button or the
	 * background.
	 */
	public interface OnChangeMatchDayListener {
		void onChangeMatchDay(MatchDay matchDay);
	}

	private Context mContext;

	public MatchDaySelectorPicker(Context context) {
		super(context);
		mContext = context;
		initializeView(null);
	}

	public MatchDaySelectorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initializeView(attrs);
	}

	public MatchDaySelectorPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initializeView(attrs);
	}

	/**
	 * The cast requires the popup's layout params to be FrameLayout.LayoutParams.
	 */
	public void setTopMargin(int marginTop) {
		FrameLayout matchDayPopup = (FrameLayout) findViewById(R.id.matchday_popup);
		FrameLayout.LayoutParams layoutParams = (LayoutParams) matchDayPopup.getLayoutParams();
		layoutParams.topMargin = marginTop;
		matchDayPopup.setLayoutParams(layoutParams);
	}

	/**
	 * Taps on the picker's own background close it. GONE keeps it out of the layout until open.
	 */
	private void initializeView(AttributeSet attrs) {
		mAnimationFinished = true;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.layout_match_day_picker, this, true);

		setOnClickListener(new CloseMatchDaySelector());

		setVisibility(View.GONE);
	}

	/**
	 * Centers the adapter's selection and puts the button into its closed state. The listener and
	 * the button toggle are installed only when both the match-day map and the server's current
	 * match day are non-null. Otherwise mOnChangeMatchDayListener keeps its previous value, so
	 * changeMatchDay and background taps only close the picker.
	 */
	public void initialize(int season, int competition, int matchDay, boolean totalFirst, int maxMatchDay,
			MatchDaySelectorButton matchDaySelectorButton, OnChangeMatchDayListener onChangeMatchDayListener,
			Integer realMatchDay, boolean disableHigherNums) {
		mSeason = season;
		mCompetition = competition;
		mMatchDaySelectorButton = matchDaySelectorButton;
		ListView matchDaySelectorList = (ListView) findViewById(R.id.matchday_selector_list);
		mMatchDaySelectorAdapter = new MatchDaySelectorAdapter(getContext(), matchDaySelectorList, this, mSeason,
				mCompetition, matchDay, totalFirst, realMatchDay, disableHigherNums);
		matchDaySelectorList.setAdapter(mMatchDaySelectorAdapter);
		mMatchDaySelectorAdapter.centerSelection();
		mMatchDaySelectorButton.openMatchDay(false);
		SparseArray<MatchDay> matchDays = SecondScreenDataModel.getInstance().getMatchDayDate(mSeason, mCompetition,
				false);
		CompetitionMatchDay competitionCurrentMatchDay = SecondScreenDataModel.getInstance().getServerCurrentMatchDay(
				mSeason, mCompetition);
		if (matchDays != null && competitionCurrentMatchDay != null) {
			mMatchDaySelectorAdapter.setData(matchDays, competitionCurrentMatchDay, totalFirst, maxMatchDay);
			mMatchDaySelectorButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// findViewById also matches this view itself, so this resolves to the picker
					// when its id is matchday_picker.
					MatchDaySelectorPicker matchDaySelectorPicker = (MatchDaySelectorPicker) findViewById(R.id.matchday_picker);
					if (matchDaySelectorPicker.getVisibility() != View.VISIBLE) {
						// Fetched again on every opening, so the list reflects data that changed
						// after initialize.
						SparseArray<MatchDay> matchDays = SecondScreenDataModel.getInstance().getMatchDayDate(mSeason,
								mCompetition, false);
						CompetitionMatchDay competitionCurrentMatchDay = SecondScreenDataModel.getInstance()
								.getServerCurrentMatchDay(mSeason, mCompetition);
						mMatchDaySelectorAdapter.setData(matchDays, competitionCurrentMatchDay, totalFirst,
								maxMatchDay);
						open();
					} else {
						close();
						onChangeMatchDayListener.onChangeMatchDay(null);
					}

				}
			});
			mOnChangeMatchDayListener = onChangeMatchDayListener;
		}
	}

	public void setPlaceHolder(View view) {
		mPlaceHolder = view;
	}

	public void setMatchDay(String matchDay) {
		mMatchDaySelectorButton.setContent(mContext.getString(R.string.kMMLaJornada), matchDay);
	}

	public void setMatchDay(String text, String matchDay) {
		mMatchDaySelectorButton.setContent(text, matchDay);
	}

	public boolean isPickerVisible() {
		return getVisibility() == View.VISIBLE;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void open() {
		if (mAnimationFinished) {
			setVisibility(View.VISIBLE);
			mMatchDaySelectorAdapter.centerSelection();
			mMatchDaySelectorButton.openMatchDay(true);
			final FrameLayout matchdayPopup = (FrameLayout) findViewById(R.id.matchday_popup);
			final FrameLayout.LayoutParams lp = (LayoutParams) matchdayPopup.getLayoutParams();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				final int start = 0;
				final int end = (int) SystemUtils.dpToPixel(210, getContext());
				mAnimationFinished = false;
				ValueAnimator anim = ValueAnimator.ofInt(start, end);
				anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						FrameLayout.LayoutParams lp = (LayoutParams) matchdayPopup.getLayoutParams();
						int val = (Integer) valueAnimator.getAnimatedValue();
						lp.height = val;
						matchdayPopup.setLayoutParams(lp);
						if (mPlaceHolder != null) {
							ViewGroup.LayoutParams params = mPlaceHolder.getLayoutParams();
							params.height = val;
							mPlaceHolder.setLayoutParams(params);
						}
					}
				});
				anim.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {

					}

					@Override
					public void onAnimationEnd(Animator animator) {
						mAnimationFinished = true;
						Log.d("openCloseLateralMenu", "Finished!!");
					}

					@Override
					public void onAnimationCancel(Animator animator) {
						// Cancellation also clears the guard; without this, every later open and
						// close would be ignored.
						mAnimationFinished = true;
						Log.d("openCloseLateralMenu", "Finished!!");
					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				});
				anim.setDuration((long) (300));
				anim.start();
			} else {
				lp.height = (int) SystemUtils.dpToPixel(210, getContext());
				matchdayPopup.setLayoutParams(lp);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void close() {
		if (mAnimationFinished) {
			final FrameLayout matchdayPopup = (FrameLayout) findViewById(R.id.matchday_popup);
			final FrameLayout.LayoutParams lp = (LayoutParams) matchdayPopup.getLayoutParams();
			mMatchDaySelectorButton.openMatchDay(false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				final int start = (int) SystemUtils.dpToPixel(210, getContext());
				final int end = 0;
				mAnimationFinished = false;
				ValueAnimator anim = ValueAnimator.ofInt(start, end);
				anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						FrameLayout.LayoutParams lp = (LayoutParams) matchdayPopup.getLayoutParams();
						int val = (Integer) valueAnimator.getAnimatedValue();
						lp.height = val;
						matchdayPopup.setLayoutParams(lp);
						if (mPlaceHolder != null) {
							ViewGroup.LayoutParams params = mPlaceHolder.getLayoutParams();
							params.height = val;
							mPlaceHolder.setLayoutParams(params);
						}
					}
				});
				anim.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {

					}

					@Override
					public void onAnimationEnd(Animator animator) {
						setVisibility(View.GONE);
						mAnimationFinished = true;
						Log.d("openCloseLateralMenu", "Finished!!");
					}

					@Override
					public void onAnimationCancel(Animator animator) {
						setVisibility(View.GONE);
						mAnimationFinished = true;
						Log.d("openCloseLateralMenu", "Finished!!");
					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				});
				anim.setDuration((long) (300));
				anim.start();
			} else {
				lp.height = 0;
				matchdayPopup.setLayoutParams(lp);
				setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The button is updated before close, because close calls openMatchDay(false), which replays
	 * the remembered match day; this order makes the replay show the new choice. matchDay must be
	 * non-null when a listener is set. Without a listener the picker only closes.
	 */
	public void changeMatchDay(MatchDay matchDay) {
		if (mOnChangeMatchDayListener != null) {
			int roundType = SecondScreenDataModel.getInstance().getMatchDayRoundType(mSeason, mCompetition,
					matchDay.getMatchDay());
			mMatchDaySelectorButton.setMatchDay(matchDay.getMatchDay(), roundType);
			mOnChangeMatchDayListener.onChangeMatchDay(matchDay);
		}
		close();
	}

	/**
	 * Dismissal without a choice: notifies with null, then goes through close so the guard and
	 * button state are handled the same way.
	 */
	private class CloseMatchDaySelector implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (mOnChangeMatchDayListener != null) {
				mOnChangeMatchDayListener.onChangeMatchDay(null);
			}
			close();
		}

	}

}
