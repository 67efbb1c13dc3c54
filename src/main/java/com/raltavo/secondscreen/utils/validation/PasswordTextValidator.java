/*
 * Validates a password by first rejecting empty text, then enforcing the 6 to 15 character range.
 * It reports the error of the first check that fails.
 */
package com.raltavo.secondscreen.utils.validation;

import android.content.Context;
import android.widget.TextView;

import com.raltavo.secondscreen.R;

public class PasswordTextValidator extends AndTextValidator {
    public PasswordTextValidator(final Context context, final TextView errorMessageView) {
        super(context, errorMessageView, R.string.kPEFError5);
        queueValidator(new PasswordEmptyTextValidator(context, errorMessageView));
        queueValidator(new PasswordLimitedLengthTextValidator(context, errorMessageView));
    }
}
