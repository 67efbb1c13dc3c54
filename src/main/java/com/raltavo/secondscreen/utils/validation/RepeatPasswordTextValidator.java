/*
 * Checks the repeated password in two steps: it must be non-empty, then equal the other field's
 * current text. An empty entry reports the empty error rather than a mismatch.
 */
package com.raltavo.secondscreen.utils.validation;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.raltavo.secondscreen.R;

public class RepeatPasswordTextValidator extends AndTextValidator {
    public RepeatPasswordTextValidator(final Context context, final TextView errorMessageView, final EditText otherControl) {
        super(context, errorMessageView, R.string.kPEFError6);
        queueValidator(new RepeatPasswordEmptyTextValidator(context, errorMessageView));
        queueValidator(new RepeatPasswordSameValueTextValidator(context, errorMessageView, otherControl));
    }
}
