/*
 * Sets its dialog theme in onCreate, before the dialog is built, and resizes the window in
 * onStart, once the dialog exists.
 */
package com.raltavo.secondscreen.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;

import com.raltavo.secondscreen.R;

/**
 * A {@link DialogFragment} whose dialog matches parent in width and height.
 *
 */
public class FullScreenDialogFragment extends DialogFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogFragment);
	}
	
	@Override
	public void onStart() {
		super.onStart();

		// getDialog is null when the fragment is not shown as a dialog, so the window is only
		// changed when there is one.
		Dialog d = getDialog();
		if (d != null) {
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = ViewGroup.LayoutParams.MATCH_PARENT;
			d.getWindow().setLayout(width, height);	
			d.getWindow().setBackgroundDrawableResource(R.color.black_transparent_DD);			
		}
	}
}
