/*
 * Countdown for the SMS resend button on FindPwdSendSMS: each tick shows the seconds left, and
 * when it finishes the button is re-enabled with a black label.
 */
package com.zenbevio.secure.activity;

import android.graphics.Color;
import android.os.CountDownTimer;

import com.zenbevio.secure.R;

class ResendSmsTimer extends CountDownTimer {

	final FindPwdSendSMS activity;

	public ResendSmsTimer(FindPwdSendSMS activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Truncating division means 1500 ms left is shown as 1 second.
		final long seconds = millisUntilFinished / 1000;
		final String title = String.format(
				activity.getResources().getString(
						R.string.ll_stand_resend_sms_title), seconds);
		activity.resendButton.setText(title);
	}

	@Override
	public void onFinish() {
		activity.resendButton.setEnabled(true);
		activity.resendButton.setTextColor(Color.BLACK);
		// Restores the label so the user knows a new code can be requested.
		activity.resendButton.setText("点击重获验证码");
	}
}
