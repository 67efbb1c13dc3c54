/*
 * Empty check for the password field, reporting the same error string the password chain uses as
 * its default.
 */
package com.raltavo.secondscreen.utils.validation;

import android.content.Context;
import android.widget.TextView;

import com.raltavo.secondscreen.R;

public class PasswordEmptyTextValidator extends EmptyTextValidator {
    public PasswordEmptyTextValidator(final Context context, final TextView errorMessageView) {
        super(context, errorMessageView, R.string.kPEFError5);
    }
}
