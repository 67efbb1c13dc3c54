/*
 * Contract for a focus-aware text check that exposes its error text and resource id.
 */
package com.raltavo.secondscreen.utils.validation;

import android.view.View;

public interface TextValidator extends View.OnFocusChangeListener {
    boolean validate(final String text);

    String getErrorMessage();

    int getErrorMessageId();
}
