/*
 * Accepts any text with at least one character, so a single space passes. The error id comes from
 * the caller.
 */
package com.raltavo.secondscreen.utils.validation;

import android.content.Context;
import android.widget.TextView;

public class EmptyTextValidator extends BaseTextValidator {
    public EmptyTextValidator(final Context context, final TextView errorMessageView, final int errorMessageId) {
        super(context, errorMessageView, errorMessageId);
    }

    @Override
    public boolean validate(final String text) {
        return text.length() > 0;
    }
}
