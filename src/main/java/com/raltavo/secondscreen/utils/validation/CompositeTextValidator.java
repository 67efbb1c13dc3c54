/*
 * Holds an ordered list of child validators that subclasses combine in validate. The constructor's
 * message id serves as the default error until a subclass replaces it.
 */
package com.raltavo.secondscreen.utils.validation;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class CompositeTextValidator extends BaseTextValidator {
    protected final TextView mErrorMessageView;
    protected final List<TextValidator> mValidatorList = new ArrayList<TextValidator>();

    protected CompositeTextValidator(final Context context, final TextView errorMessageView, final int errorMessageId) {
        super(context, errorMessageView, errorMessageId);
        mErrorMessageView = errorMessageView;
    }

    /**
     * Validators run in the order they are queued, and duplicates are kept.
     */
    public void queueValidator(final TextValidator validator) {
        mValidatorList.add(validator);
    }
}
