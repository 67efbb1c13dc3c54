/*
 * A ToggleButton with two extra drawable states, first_selected and second_selected, each driven
 * by its own boolean flag so a state-list drawable can style every combination. The setters
 * refresh the drawable state only when their flag changes, and onCreateDrawableState merges the
 * active states into the array built by the platform.
 */
package com.raltavo.secondscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.raltavo.secondscreen.R;

public class CompareToggleButton extends ToggleButton{
	private boolean mIsSecondSelected = false;
	private boolean mIsFirstSelected = false;
	private static final int[] FIRST_SELECTED_STATE = { R.attr.first_selected };
	private static final int[] SECOND_SELECTED_STATE = { R.attr.second_selected };
	
	public CompareToggleButton(Context context) {
		super(context);		
	}
	
	public CompareToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}

	public CompareToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);		
	}


	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Two extra slots are reserved so both custom states fit when both flags are true and are
		// merged alongside the toggle's own states.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
		if (isFirstSelected()) {
			mergeDrawableStates(drawableState, FIRST_SELECTED_STATE);
		}
		if (isSecondSelected()) {
			mergeDrawableStates(drawableState, SECOND_SELECTED_STATE);
		}
		return drawableState;
	}	

	public boolean isFirstSelected() {
		return mIsFirstSelected;
	}

	public void setFirstSelected(boolean isFirstSelected) {
		// refreshDrawableState runs only when the value changes, so repeated identical calls cause
		// no redraw.
		if (mIsFirstSelected != isFirstSelected) {
			mIsFirstSelected = isFirstSelected;
			refreshDrawableState();
		}		
	}
	
	public boolean isSecondSelected() {
		return mIsSecondSelected;
	}

	public void setSecondSelected(boolean isSecondSelected) {
		if (mIsSecondSelected != isSecondSelected) {
			mIsSecondSelected = isSecondSelected;
			refreshDrawableState();
		}
	}
}
