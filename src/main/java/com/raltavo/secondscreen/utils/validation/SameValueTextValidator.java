/*
 * Accepts text equal to another field's contents. That field is read at validation time, so later
 * edits to it are reflected.
 */
package com.raltavo.secondscreen.utils.validation;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

public class SameValueTextValidator extends BaseTextValidator {
    private final EditText mOtherControl;

    public SameValueTextValidator(final Context context, final TextView errorMessageView,
                                  final EditText otherControl, final int errorMessageId) {
        super(context, errorMessageView, errorMessageId);
        mOtherControl = otherControl;
    }

    @Override
    public boolean validate(final String text) {
        // The comparison is exact and case-sensitive, and two empty strings count as equal, so an
        // empty pair passes.
        return TextUtils.equals(text, mOtherControl.getText().toString());
    }
}
