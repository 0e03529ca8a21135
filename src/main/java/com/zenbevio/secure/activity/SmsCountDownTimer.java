/*
 * Drives PaySendSMS's resend button during a countdown. Each tick writes the remaining seconds
 * into it; on finish, the button is enabled again with black text.
 */
package com.zenbevio.secure.activity;

import android.graphics.Color;
import android.os.CountDownTimer;

import com.zenbevio.secure.R;

final class SmsCountDownTimer extends CountDownTimer {

  private final PaySendSMS main;

  public SmsCountDownTimer(PaySendSMS main, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.main = main;
  }

  @Override
  public void onFinish() {
    main.resendSmsButton.setEnabled(true);
    main.resendSmsButton.setTextColor(Color.BLACK);
    main.resendSmsButton.setText("点击重获验证码");
  }

  @Override
  public void onTick(long millisUntilFinished) {
    // Integer division truncates, so 59999 ms left shows 59 seconds.
    long second = millisUntilFinished / 1000;
    // The format string must have a placeholder that accepts a long.
    String resendSmsTitle = String.format(
        main.getResources().getString(R.string.ll_stand_resend_sms_title),
        second);
    main.resendSmsButton.setText(resendSmsTitle);
  }
}
