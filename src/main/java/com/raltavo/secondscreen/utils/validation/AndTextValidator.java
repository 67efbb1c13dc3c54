/*
 * Passes text only if every queued validator accepts it. It tries them in queue order and stops at
 * the first rejection.
 */
package com.raltavo.secondscreen.utils.validation;

import android.content.Context;
import android.widget.TextView;

public class AndTextValidator extends CompositeTextValidator {
    public AndTextValidator(final Context context, final TextView errorMessageControl, final int errorMessageId) {
        super(context, errorMessageControl, errorMessageId);
    }

    @Override
    public boolean validate(final String text) {
        for (final TextValidator validator : mValidatorList) {
            if (!validator.validate(text)) {
                // Copies the failing validator's message and id, so onFocusChange and callers
                // report that specific error rather than the composite's default.
                mErrorMessageId = validator.getErrorMessageId();
                mErrorMessage = validator.getErrorMessage();
                return false;
            }
        }
        return true;
    }
}
