/*
 * Builds one welcome page from the one-based page number in its ARG_PAGE argument. Page 1 inflates
 * its own fixed layout. Every other page inflates a shared template and fills it from resources
 * looked up by name built from the page number. A missing string leaves its field blank, and the
 * Detail field tries a second name first.
 */
package com.raltavo.secondscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class WelcomePageFragment extends Fragment {
	
	private int mPage;

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
				
		// The value is position + 1 from WelcomePagerAdapter, so it runs from 1 through 6.
		mPage = getArguments().getInt(getString(R.string.ARG_PAGE));
		
		View view;
		
		//Firstly set the static xml part
		if (mPage == 1) {
			view = inflater.inflate(R.layout.fragment_welcome_1, null);
		}
		else { //Other pages are always templates
			view = inflater.inflate(R.layout.fragment_welcome, null);
			this.initializeView(view);
		}
		
		return view;
	}

	private void initializeView(View view) {
		if (mPage != 1) {
			//Setup background image and texts
			this.fillBackgroundImage(view);
			this.fillTitle(view);
			this.fillSubtitle1(view);
			this.fillSubtitle2(view);
			this.fillSubtitle3(view);
			this.fillDetail(view);
			this.fillDetail2(view);
		}
	}
	
	private void fillTextView(View view, int viewId, String resourceName) {
		if (view != null) {
			// getIdentifier returns 0 when no string has that name, and the else branch turns that
			// case into blank text.
			int resourceId = this.getResources().getIdentifier(resourceName, "string", this.getActivity().getPackageName());
			if (resourceId != 0) {
				TextView text = (TextView) view.findViewById(viewId);
				String newText = getString(resourceId);
				text.setText(newText);
			}
			else {
				((TextView) view.findViewById(viewId)).setText("");
			}
		}
	}
	
	private void fillTitle(View view) {
		// For page 3 this looks up the string named "kIPhoneWelcomeP3Title".
		this.fillTextView(view, R.id.title, "kIPhoneWelcomeP" + mPage + "Title");	
	}
	
	private void fillSubtitle1(View view) {
		this.fillTextView(view, R.id.subtitle1, "kIPhoneWelcomeP" + mPage + "Subtitle1");
	}
	
	private void fillSubtitle2(View view) {
		this.fillTextView(view, R.id.subtitle2, "kIPhoneWelcomeP" + mPage + "Subtitle2");
	}
	
	private void fillSubtitle3(View view) {
		this.fillTextView(view, R.id.subtitle3, "kIPhoneWelcomeP" + mPage + "Subtitle3");
	}
	
	private void fillDetail(View view) {
		String resourceName = "kIPhoneWelcomeP" + mPage + "Detail";
		int resourceId = this.getResources().getIdentifier(resourceName, "string", this.getActivity().getPackageName());
		// For page 4, if "kIPhoneWelcomeP4Detail" is absent it falls back to
		// "kIPhoneWelcomeP4Detail1". If that is absent too, fillTextView blanks the field.
		if (resourceId == 0) {
			resourceName = "kIPhoneWelcomeP" + mPage + "Detail1";
		}
		
		this.fillTextView(view, R.id.detail, resourceName);
	}
	
	private void fillDetail2(View view) {
		this.fillTextView(view, R.id.detail2, "kIPhoneWelcomeP" + mPage + "Detail2");
	}
	
	private void fillBackgroundImage(View view) {
		// Page 3 looks for a drawable named "welcome_3".
		String resourceName = "welcome_" + mPage;
		int resourceId = this.getResources().getIdentifier(resourceName, "drawable", this.getActivity().getPackageName());
		
		//set image
		ImageView background = (ImageView) view.findViewById(R.id.background_image);
		background.setImageResource(resourceId);
	}
	
	
}
