/*
 * Full-screen dialog offering eight fixed colour swatches. Tapping a swatch resolves its colour
 * resource, passes the colour value to the listener set through setColorSelectListener, disables
 * path-selected actions on the parent VirtualArenaTrackingFragment and closes the dialog. The
 * dismiss area and the close button only close it. While no listener is set, a swatch tap does
 * nothing and the dialog stays open.
 */
package com.raltavo.secondscreen;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltavo.secondscreen.view.FullScreenDialogFragment;

public class ColorPickerFragment extends FullScreenDialogFragment {
	
	private ColorSelectedListener mColorSelectedListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_color_picker, container, false);
		
		v.findViewById(R.id.dissmis_area).setOnClickListener(new DismissFragmentClickListener());
		v.findViewById(R.id.va_close).setOnClickListener(new DismissFragmentClickListener());
		v.findViewById(R.id.va_color_1).setOnClickListener(new ColorSelectClickListener(R.color.va_color_1));
		v.findViewById(R.id.va_color_2).setOnClickListener(new ColorSelectClickListener(R.color.va_color_2));
		v.findViewById(R.id.va_color_3).setOnClickListener(new ColorSelectClickListener(R.color.va_color_3));
		v.findViewById(R.id.va_color_4).setOnClickListener(new ColorSelectClickListener(R.color.va_color_4));
		v.findViewById(R.id.va_color_5).setOnClickListener(new ColorSelectClickListener(R.color.va_color_5));
		v.findViewById(R.id.va_color_6).setOnClickListener(new ColorSelectClickListener(R.color.va_color_6));
		v.findViewById(R.id.va_color_7).setOnClickListener(new ColorSelectClickListener(R.color.va_color_7));
		v.findViewById(R.id.va_color_8).setOnClickListener(new ColorSelectClickListener(R.color.va_color_8));
		
		return v;
	}
	
	public void setColorSelectListener(ColorSelectedListener listener) {
		mColorSelectedListener = listener;
	}
	
	/**
	 * Stores a colour resource id and resolves it to a colour value only at click time, through
	 * getResources.
	 */
	private class ColorSelectClickListener implements View.OnClickListener {
		
		private int mColorResourceId;
		
		public ColorSelectClickListener(int color) {
			mColorResourceId = color;
		}

		@Override
		public void onClick(View v) {
			if (mColorSelectedListener != null) {
				Resources res = getResources();
				mColorSelectedListener.colorSelected(res.getColor(mColorResourceId));
				((VirtualArenaTrackingFragment)getParentFragment()).setPathSelectedActionsEnabled(false);
				dismiss();
			}
		}
		
	}
	
	private class DismissFragmentClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			dismiss();
		}
		
	}
	
	/**
	 * colorSelected receives the resolved colour value from Resources.getColor, not the resource
	 * id.
	 */
	public static interface ColorSelectedListener {
		
		public void colorSelected(int color);
		
	}

}
