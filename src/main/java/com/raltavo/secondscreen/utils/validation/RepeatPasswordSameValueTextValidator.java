/*
 * Requires the repeated password to equal the text currently in the other given field, reporting
 * its own mismatch error.
 */
package com.raltavo.secondscreen.utils.validation;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.raltavo.secondscreen.R;

public class RepeatPasswordSameValueTextValidator extends SameValueTextValidator {
    public RepeatPasswordSameValueTextValidator(final Context context, final TextView errorMessageView, final EditText otherControl) {
        super(context, errorMessageView, otherControl, R.string.kPEFError7);
    }
}
