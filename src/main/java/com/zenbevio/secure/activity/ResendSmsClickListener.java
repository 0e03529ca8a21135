/*
 * Resends the payment SMS to the pay card's bound phone, with the card number shortened after its
 * spaces are removed. It then restarts PaySendSMS's 60-second countdown, which ticks each second.
 */
package com.zenbevio.secure.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.zenbevio.secure.util.BankCardUtil;

final class ResendSmsClickListener implements OnClickListener {

  private final PaySendSMS main;

  ResendSmsClickListener(PaySendSMS main) {
    this.main = main;
  }

  @Override
  public void onClick(View v) {
    main.sendSms(main.payCard.getBind_phone(),
        BankCardUtil.shortCardNo(main.payCard.getCard_no().replaceAll(" ", "")));
    main.smsTimer = new SmsCountDownTimer(main, 60000, 1000);
    main.startCountDown();
  }
}
