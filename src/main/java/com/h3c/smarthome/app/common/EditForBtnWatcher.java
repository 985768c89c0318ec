/*
 * Enables a button only when the first count text fields, for a count of 1 to 3, are all
 * non-empty, and otherwise disables it and shows it at half opacity. The same watcher is meant to
 * be added to each watched field, so any edit re-checks them all. Fields beyond the count are
 * never read and may be null. Any other count leaves the button unchanged.
 */
package com.h3c.smarthome.app.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

public class EditForBtnWatcher implements TextWatcher {

    /**
     * The number of leading fields that must hold text; it selects the case in onTextChanged.
     */
    private int mCount = 0;
    private EditText mEditText1 = null;
    private EditText mEditText2 = null;
    private EditText mEditText3 = null;
    private Button mButton = null;
    private boolean isCountDown = false;

    public EditForBtnWatcher(int count, EditText mEdit1, EditText mEdit2, EditText mEdit3, Button mBtn) {
        this.mCount = count;
        this.mEditText1 = mEdit1;
        this.mEditText2 = mEdit2;
        this.mEditText3 = mEdit3;
        this.mButton = mBtn;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Reads the fields' current text rather than s, so the edited field and the others are checked
     * the same way.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (mCount) {
            case 2:
                if (!mEditText1.getText().toString().equals("") && !mEditText2.getText().toString().equals("")) {
                    mButton.setClickable(true);
                    mButton.setAlpha(1.0f);
                } else {
                    // A disabled button stays visible at half opacity and ignores clicks.
                    mButton.setClickable(false);
                    mButton.setAlpha(0.5f);
                }
                break;
            case 3:
                if (!mEditText1.getText().toString().equals("") && !mEditText2.getText().toString().equals("") && !mEditText3.getText().toString().equals("")) {
                    mButton.setClickable(true);
                    mButton.setAlpha(1.0f);
                } else {
                    mButton.setClickable(false);
                    mButton.setAlpha(0.5f);
                }
                break;
            case 1:
                if (!mEditText1.getText().toString().equals("")) {
                    mButton.setClickable(true);
                    mButton.setAlpha(1.0f);
                } else {
                    mButton.setClickable(false);
                    mButton.setAlpha(0.5f);
                }
                break;
            default:
                break;
        }

    }

    public boolean isCountDown() {
        return isCountDown;
    }

    public void setCountDown(boolean isCountDown) {
        this.isCountDown = isCountDown;
    }


}
