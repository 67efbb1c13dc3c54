/*
 * Length check for passwords, allowing 6 to 15 characters inclusive.
 */
package com.raltavo.secondscreen.utils.validation;

import android.content.Context;
import android.widget.TextView;

import com.raltavo.secondscreen.R;

public class PasswordLimitedLengthTextValidator extends LimitedLengthTextValidator {
    /**
     * PasswordTextValidator builds this check, so changing either bound changes what the password
     * chain accepts.
     */
    public static final int PASSWORD_MIN_LENGTH = 6;
    public static final int PASSWORD_MAX_LENGTH = 15;
    public PasswordLimitedLengthTextValidator(final Context context, final TextView errorMessageView) {
        super(context, errorMessageView, R.string.kPEFError13, PASSWORD_MIN_LENGTH, PASSWORD_MAX_LENGTH);
    }
}
