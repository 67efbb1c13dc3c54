/*
 * Abstract activity base that only requests the lite layout, setting it before the parent's
 * onCreate runs.
 */
package com.raltavo.secondscreen.view;

import android.os.Bundle;

public abstract class SecondaryActivity extends PrimaryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	this.useLiteLayout(true);
    	
        super.onCreate(savedInstanceState);
    }
}
