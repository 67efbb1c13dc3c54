/*
 * Asks the server whether an email is already registered. When it is, the response callback shows
 * this validator's error on the message view and on the email field.
 */
package com.raltavo.secondscreen.utils.validation;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlenex.extendedandroidasynchttp.DataModelUpdater;
import com.fenlenex.extendedandroidasynchttp.NotifyResponseReceived;
import com.raltavo.secondscreen.R;
import com.raltavo.secondscreen.SecondScreenServerInterface;

public class EmailCheckerTextValidator extends BaseTextValidator {
    /**
     * The field that gets the inline error from the callback, since validate receives only the
     * text.
     */
    private final EditText mEmailEditText;
    private final Context mContext;
    /**
     * Written by the update callback and read in responseReceived. A null data object leaves the
     * previous value in place.
     */
    private boolean mEmailExists;

    public EmailCheckerTextValidator(final Context context, final TextView errorMessageView, final EditText emailEditText) {
        super(context, errorMessageView, R.string.kURErr3);
        mEmailEditText = emailEditText;
        mContext = context;
    }

    // The check runs asynchronously; the error is shown from the response callback, so this always passes.
    @Override
    public boolean validate(final String text) {
        // The updater stores the server's Boolean answer. responseReceived shows the error only
        // when the request succeeded and the stored answer is true.
        SecondScreenServerInterface.getInstance().sendCheckEmail(mContext, text, new DataModelUpdater() {
            @Override
            public void update(Object dataObject) {
                if (dataObject != null) {
                    mEmailExists = (Boolean) dataObject;
                }
            }
        }, new NotifyResponseReceived() {
            @Override
            public void responseReceived(boolean aSuccess, Throwable aThrowable, Object aDataObject) {
                if (aSuccess && mEmailExists) {
                    mErrorMessageView.setText(getErrorMessage());
                    mErrorMessageView.setVisibility(View.VISIBLE);
                    mEmailEditText.setError(getErrorMessage());
                }
            }
        });
        return true;
    }
}
