/*
 * Accepts text whose length lies within configured bounds, reporting the error supplied by the
 * caller.
 */
package com.raltavo.secondscreen.utils.validation;

import android.content.Context;
import android.widget.TextView;

public class LimitedLengthTextValidator extends BaseTextValidator {
    private final int mLowerLimit;
    private final int mUpperLimit;

    public LimitedLengthTextValidator(final Context context, final TextView errorMessageView,
                                      final int errorMessageId, final int lowerLimit, final int upperLimit) {
        super(context, errorMessageView, errorMessageId);
        mLowerLimit = lowerLimit;
        mUpperLimit = upperLimit;
    }

    @Override
    public boolean validate(final String text) {
        // Both ends are inclusive: with limits 6 and 15, lengths 6 and 15 pass while 5 and 16
        // fail.
        return text.length() >= mLowerLimit && text.length() <= mUpperLimit;
    }
}
