package com.raltavo.secondscreen.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * An activity whose onCreate method only calls finish.
 *
 */
public class DoNothingActivity extends Activity {	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Closes right after creation, so no content is ever set.
		finish();
	}
}
