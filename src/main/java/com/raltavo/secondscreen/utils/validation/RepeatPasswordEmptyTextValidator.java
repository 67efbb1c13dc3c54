/*
 * Empty check for the repeated password field; its error string is also the default of the repeat
 * password chain.
 */
package com.raltavo.secondscreen.utils.validation;

import android.content.Context;
import android.widget.TextView;

import com.raltavo.secondscreen.R;

public class RepeatPasswordEmptyTextValidator extends EmptyTextValidator {
    public RepeatPasswordEmptyTextValidator(final Context context, final TextView errorMessageView) {
        super(context, errorMessageView, R.string.kPEFError6);
    }
}
