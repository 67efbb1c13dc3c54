/*
 * Horizontal field fragment whose info content is always redrawn through updateField with true.
 */
package com.raltavo.secondscreen;

import android.view.View;

public class OnThePitchHorizontalFragment extends FieldHorizontalFragment {
    @Override
    protected void updateInfoContent(View view) {
        updateField(view, true);
    }

}
