package com.raltavo.secondscreen;

import android.view.View;

/**
 * Fragment that shows starting11 field horizontally
 */
public class Starting11HorizontalFragment extends FieldHorizontalFragment {

    /**
     * Same field drawing as the vertical starting-eleven fragment, passing false.
     */
    @Override
    protected void updateInfoContent(View view){
        updateField(view, false);
    }

}
