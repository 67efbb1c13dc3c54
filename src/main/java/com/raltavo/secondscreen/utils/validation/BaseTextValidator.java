/*
 * Base for text validators. It resolves the error string from its resource id at construction. As
 * an EditText focus listener, it validates when focus is lost and shows the error on both the
 * message view and the field.
 */
package com.raltavo.secondscreen.utils.validation;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public abstract class BaseTextValidator implements TextValidator {
    protected final TextView mErrorMessageView;
    protected String mErrorMessage;
    protected int mErrorMessageId;

    protected BaseTextValidator(final Context context, final TextView errorMessageView, final int errorMessageId) {
        mErrorMessage = context.getString(errorMessageId);
        mErrorMessageView = errorMessageView;
        mErrorMessageId = errorMessageId;
    }

    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        // Only an EditText may be given this listener; any other view throws ClassCastException
        // here.
        final EditText control = (EditText) view;
        if (!hasFocus) {
            if (!this.validate(control.getText().toString())) {
                mErrorMessageView.setText(getErrorMessage());
                mErrorMessageView.setVisibility(View.VISIBLE);
                control.setError(getErrorMessage());
            }
        } else {
            // Regaining focus clears only the field's inline error; the message view keeps its
            // text and visibility.
            control.setError(null);
        }
    }

    @Override
    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public int getErrorMessageId() {
        return mErrorMessageId;
    }
}
