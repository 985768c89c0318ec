/*
 * Drives a countdown on a verification-code button: each tick greys it out, makes it unclickable
 * and shows the remaining seconds, and onFinish restores the blue background, larger text, the
 * retry label and clickability.
 */
package com.h3c.smarthome.app.common;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.h3c.smarthome.app.R;

// 倒计时器
public class CodeCountDownTimer extends CountDownTimer {
	private Context mContext;
	private Button mBtnAuthCode;

	public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public CodeCountDownTimer(Context context, long millisInFuture,
			long countDownInterval, Button btnAuthCode) {
		super(millisInFuture, countDownInterval);
		this.mContext = context;
		mBtnAuthCode = btnAuthCode;
	}

	@Override
	public void onFinish() {
		mBtnAuthCode.setText(mContext.getResources().getString(
				R.string.getcode_again));
		mBtnAuthCode.setBackground(mContext.getResources().getDrawable(
				R.drawable.btn_blue_short));
		mBtnAuthCode.setTextSize(17f);
		mBtnAuthCode.setClickable(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mBtnAuthCode.setClickable(false);
		mBtnAuthCode.setBackground(mContext.getResources().getDrawable(
				R.drawable.btn_gray_short));
		mBtnAuthCode.setTextSize(13f);
		// Whole seconds are shown by integer division, e.g. 59500 ms left gives 59.
		mBtnAuthCode.setText(millisUntilFinished / 1000
				+ mContext.getResources().getString(R.string.count_down));
	}
}
