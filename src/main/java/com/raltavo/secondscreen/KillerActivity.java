/*
 * Activity that finishes inside onCreate, so launching it closes right away without showing a
 * screen.
 */
package com.raltavo.secondscreen;

import android.app.Activity;
import android.os.Bundle;

public class KillerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        finish();
    }
}
