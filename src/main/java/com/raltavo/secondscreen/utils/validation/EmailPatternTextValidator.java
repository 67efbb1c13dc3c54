/*
 * Accepts text only when the whole string matches Android's built-in email address pattern.
 */
package com.raltavo.secondscreen.utils.validation;

import android.content.Context;
import android.util.Patterns;
import android.widget.TextView;

import com.raltavo.secondscreen.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailPatternTextValidator extends BaseTextValidator {
    private final Pattern mPattern = Patterns.EMAIL_ADDRESS;

    public EmailPatternTextValidator(final Context context, final TextView errorMessageView) {
        super(context, errorMessageView, R.string.kPEFError4);
    }

    @Override
    public boolean validate(final String text) {
        final Matcher matcher = mPattern.matcher(text);
        // matches requires the entire text to fit the pattern, so leading or trailing spaces fail,
        // and a null text throws.
        return matcher.matches();
    }
}
