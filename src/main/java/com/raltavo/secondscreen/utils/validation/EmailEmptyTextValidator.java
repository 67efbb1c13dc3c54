/*
 * Empty check for the email field, reporting the same error string as the email pattern check.
 */
package com.raltavo.secondscreen.utils.validation;

import android.content.Context;
import android.widget.TextView;

import com.raltavo.secondscreen.R;

public class EmailEmptyTextValidator extends EmptyTextValidator {
    public EmailEmptyTextValidator(final Context context, final TextView errorMessageView) {
        super(context, errorMessageView, R.string.kPEFError4);
    }
}
