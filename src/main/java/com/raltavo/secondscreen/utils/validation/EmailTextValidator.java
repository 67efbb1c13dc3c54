/*
 * Builds the email check as an ordered chain: non-empty first, then the pattern. When the field is
 * supplied, a server lookup for an already registered address comes last.
 */
package com.raltavo.secondscreen.utils.validation;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.raltavo.secondscreen.R;

public class EmailTextValidator extends AndTextValidator {
    public EmailTextValidator(final Context context, final TextView errorMessageControl) {
        super(context, errorMessageControl, R.string.kPEFError4);
        queueValidator(new EmailEmptyTextValidator(context, errorMessageControl));
        queueValidator(new EmailPatternTextValidator(context, errorMessageControl));
    }

    public EmailTextValidator(final Context context, final TextView errorMessageControl, final EditText control) {
        super(context, errorMessageControl, R.string.kPEFError4);
        queueValidator(new EmailEmptyTextValidator(context, errorMessageControl));
        queueValidator(new EmailPatternTextValidator(context, errorMessageControl));
        // Runs only after both local checks pass, so the server is asked only about non-empty,
        // well-formed addresses.
        queueValidator(new EmailCheckerTextValidator(context, errorMessageControl, control));
    }
}
