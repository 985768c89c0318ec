/*
 * Turns the button for getting a code blue and clickable when its field has text and no countdown
 * is running, and gray and unclickable otherwise.
 */
package com.h3c.smarthome.app.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.h3c.smarthome.app.R;

public class GetcodeBtnTextWatcher implements TextWatcher {

    private EditText mEditText1 = null;
    private Button mButton = null;
    /**
     * While true the button stays gray whatever the field holds.
     */
    private boolean isCountDown = false;
    private Context mContext;

    public GetcodeBtnTextWatcher(Context context, EditText mEdit1, Button mBtn) {
        this.mEditText1 = mEdit1;
        this.mButton = mBtn;
        this.mContext = context;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The button is restyled only here, so changing the countdown flag takes effect at the next
     * edit of the field.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!mEditText1.getText().toString().equals("") && !isCountDown) {
            mButton.setBackground(mContext.getResources().getDrawable(R.drawable.btn_blue_short));
            mButton.setClickable(true);
        } else {
            mButton.setBackground(mContext.getResources().getDrawable(R.drawable.btn_gray_short));
            mButton.setClickable(false);
        }


    }

    public boolean isCountDown() {
        return isCountDown;
    }

    /**
     * Setting this alone does not restyle the button; the next text change applies it.
     */
    public void setCountDown(boolean isCountDown) {
        this.isCountDown = isCountDown;
    }

}
