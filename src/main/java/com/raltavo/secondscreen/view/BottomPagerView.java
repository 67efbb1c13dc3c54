/*
 * Shows a horizontal row of dot images, one per page, centred at the bottom with 4 dp of bottom
 * padding. addCircles appends dots and selects the first one. updateCircles shows the selected dot
 * as on and the rest as off, and stores the index for getSelected.
 */
package com.raltavo.secondscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raltavo.secondscreen.R;
import com.raltavo.secondscreen.utils.SystemUtils;

public class BottomPagerView extends LinearLayout {

	private int mSelected;

	public BottomPagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		setSettings();
		mSelected =0;
	}

	public BottomPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSettings();
		mSelected =0;
	}

	public BottomPagerView(Context context) {
		super(context);
		setSettings();
		mSelected =0;
	}

	private void setSettings() {
		setPadding(0, 0, 0,  Math.round(SystemUtils.dpToPixel(4, getContext())));
		setGravity(Gravity.BOTTOM | Gravity.CENTER);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * Appends to any dots already present, giving each a 4 dp left margin; any positive count
	 * resets the selection to the first dot.
	 */
	public void addCircles(int numberOfCircles) {
		for (int i = 0; i < numberOfCircles; i++) {
			ImageView image = new ImageView(getContext());
			image.setImageResource(R.drawable.dots_off);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);

			params.leftMargin = (int) SystemUtils.dpToPixel(4, getContext());

			addView(image, params);
		}
		if (numberOfCircles > 0) {
			updateCircles(0);
		}
	}

	/**
	 * Every child is cast to ImageView, so only dots should be added. An index outside the range
	 * turns all dots off but is still stored.
	 */
	public void updateCircles(int selectedPosition) {
		for (int i = 0; i < getChildCount(); i++) {
			ImageView image = (ImageView) getChildAt(i);
			if (i == selectedPosition) {
				image.setImageResource(R.drawable.dots_on);
			} else {
				image.setImageResource(R.drawable.dots_off);
			}
		}
		mSelected = selectedPosition;
	}

	public int getSelected()
	{
		return mSelected;
	}
}
