/*
 * Compound view that shows a match-day label above a number, plus an arrow that flips between down
 * and up. setMatchDay fills both labels and remembers the last non-negative match day and round
 * type. openMatchDay(true) shows a "?" placeholder through setMatchDay(-1, ...) without touching
 * that memory, and openMatchDay(false) replays it, so an open-then-close cycle restores the
 * previous text. setContent writes arbitrary text and leaves the remembered pair alone.
 */
package com.raltavo.secondscreen.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavo.secondscreen.R;
import com.raltavo.secondscreen.data.MatchDay;

public class MatchDaySelectorButton extends LinearLayout {

	private final static String DEBUG_TAG = "MatchDaySelectorButton";
	/**
	 * Last match day shown. 0 selects the whole-season labels, so a button never given a match day
	 * goes back to them when closed.
	 */
	private int mLastMatchDay = 0;
	private int mLastRoundType;

	public MatchDaySelectorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView(attrs);
	}

	public MatchDaySelectorButton(Context context) {
		super(context);
		initializeView(null);
	}

	/**
	 * Inflates the child layout into this view. Only when built from XML does it copy android:text
	 * into the name label and index 0 of the MatchDaySelectorButton styleable into the number
	 * label.
	 */
	private void initializeView(AttributeSet attrs) {
		String namespace = "http://schemas.android.com/apk/res/android";

		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.layout_match_day_selector, this, true);

		TextView matchDayNumber = (TextView) findViewById(R.id.matchday_number);
		TextView matchDayName = (TextView) findViewById(R.id.matchday_name);

		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MatchDaySelectorButton, 0, 0);
			try {
				String text = attrs.getAttributeValue(namespace, "text");
				// "@<id>" references a string resource
				if (text != null && text.startsWith("@")) {
					// The part after @ is parsed as a decimal resource id. Non-digit text there
					// throws NumberFormatException.
					matchDayName.setText(Integer.parseInt(text.substring(1)));
				} else {
					matchDayName.setText(text);
				}
				matchDayNumber.setText(typedArray.getString(0));
			} finally {
				typedArray.recycle();
			}
		}
	}
	
	/**
	 * Attaches the listener to the inner matchday_button child rather than to this layout, so only
	 * taps on that child reach it.
	 */
	@Override
	public void setOnClickListener(final View.OnClickListener listener) {
		View view = findViewById(R.id.matchday_button);
		view.setOnClickListener(listener);
	}

	public void setContent(String header, String content) {
		TextView matchDayNameTextView = (TextView) findViewById(R.id.matchday_name);
		TextView matchDayNumberTextView = (TextView) findViewById(R.id.matchday_number);
		matchDayNameTextView.setText(header);
		matchDayNumberTextView.setText(content);
	}

	/**
	 * A value of 0 shows the whole-season labels, a positive value goes through setRoundType, and
	 * a negative value shows a placeholder. Only the first two cases record the pair. Example:
	 * after setMatchDay(7, t), calling setMatchDay(-1, t) shows kMMLaJornada and "?" because
	 * mLastMatchDay is 7, and stores nothing.
	 */
	public void setMatchDay(int matchDay, int roundType) {
		Log.d(DEBUG_TAG, "matchDaySelectorButton.setMatchDay(" + matchDay + ")");
		TextView matchDayNameTextView = (TextView) findViewById(R.id.matchday_name);
		TextView matchDayNumberTextView = (TextView) findViewById(R.id.matchday_number);
		if (matchDay == 0) {
			matchDayNameTextView.setText(R.string.kIndiceTotalSeason);
			matchDayNumberTextView.setText(R.string.kAVPJornadaTotalSelectorIPhone);
			mLastMatchDay = matchDay;
			mLastRoundType = roundType;
		} else if (matchDay > 0) {
			setRoundType(matchDay, roundType);
			mLastMatchDay = matchDay;
			mLastRoundType = roundType;
		} else {
			matchDayNameTextView.setText(mLastMatchDay != 0 ? R.string.kMMLaJornada : R.string.kIndiceTotalSeason);
			matchDayNumberTextView.setText("?");
		}
	}
	
	/**
	 * ROUNDTYPE_NONE and ROUNDTYPE_ROUND show the match-day number; the other listed types show
	 * "VS". A round type that matches no case leaves both labels as they were.
	 */
	private void setRoundType(int matchDay, int roundType) {
		Log.d(DEBUG_TAG, "matchDaySelectorButton.setRoundType(" + roundType + ")");
		TextView matchDayNameTextView = (TextView) findViewById(R.id.matchday_name);
		TextView matchDayNumberTextView = (TextView) findViewById(R.id.matchday_number);
		Resources resources = getContext().getResources();
		switch(roundType) {
		case MatchDay.ROUNDTYPE_NONE: 
			matchDayNameTextView.setText(resources.getString(R.string.kRoundRound));
			matchDayNumberTextView.setText(Integer.toString(matchDay));
			break;
		case MatchDay.ROUNDTYPE_FINAL:
			matchDayNameTextView.setText(resources.getString(R.string.kRoundFinal));
			matchDayNumberTextView.setText("VS");
			break;
		case MatchDay.ROUNDTYPE_QUALIFIER_ROUND:
			matchDayNameTextView.setText(resources.getString(R.string.kRoundQualifier));
			matchDayNumberTextView.setText("VS");
			break;
		case MatchDay.ROUNDTYPE_QUARTERFINALS: 
			matchDayNameTextView.setText(resources.getString(R.string.kRoundQuarter));
			matchDayNumberTextView.setText("VS");
			break;
		case MatchDay.ROUNDTYPE_SEMIFINALS: 
			matchDayNameTextView.setText(resources.getString(R.string.kRoundSemi));
			matchDayNumberTextView.setText("VS");
			break;
		case MatchDay.ROUNDTYPE_ROUND: 
			matchDayNameTextView.setText(resources.getString(R.string.kRoundRound));
			matchDayNumberTextView.setText(Integer.toString(matchDay));
			break;
		case MatchDay.ROUNDTYPE_3RDAND4THPLACE: 
			matchDayNameTextView.setText(resources.getString(R.string.kRound3And4Place));
			matchDayNumberTextView.setText("VS");
			break;
		case MatchDay.ROUNDTYPE_PLAYOFFS: 
			matchDayNameTextView.setText(resources.getString(R.string.kRoundPlayOffs));
			matchDayNumberTextView.setText("VS");
			break;
		case MatchDay.ROUNDTYPE_ROUNDOF16: 
			matchDayNameTextView.setText(resources.getString(R.string.kRound16));
			matchDayNumberTextView.setText("VS");
			break;
		case MatchDay.ROUNDTYPE_ROUNDOF32: 
			matchDayNameTextView.setText(resources.getString(R.string.kRound32));
			matchDayNumberTextView.setText("VS");
			break;		
		}
	}

	/**
	 * Closing replays the remembered pair. Opening passes a negative match day, so the placeholder
	 * appears while the pair survives.
	 */
	public void openMatchDay(boolean open) {
		ImageView matchDayButtonArrow = (ImageView) findViewById(R.id.matchday_arrow);

		if (!open) {
			matchDayButtonArrow.setImageResource(R.drawable.arrow_down_selector);
			setMatchDay(mLastMatchDay, mLastRoundType);
		} else {
			matchDayButtonArrow.setImageResource(R.drawable.arrow_up_selector);
			setMatchDay(-1, mLastRoundType);
		}
	}

}
