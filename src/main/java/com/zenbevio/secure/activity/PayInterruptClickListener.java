/*
 * Abandons the SMS step of a payment. PaySendSMS returns RESULT_OK with auth_state "false" and
 * smsAuth_status "pay_interrupt" to its caller, then closes with a slide.
 */
package com.zenbevio.secure.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.zenbevio.secure.R;

final class PayInterruptClickListener implements OnClickListener {

  private final PaySendSMS main;

  PayInterruptClickListener(PaySendSMS main) {
    this.main = main;
  }

  @Override
  public void onClick(View v) {
    Intent i = new Intent(main, PayMain.class);
    i.putExtra("auth_state", "false");
    i.putExtra("smsAuth_status", "pay_interrupt");
    main.setResult(Activity.RESULT_OK, i);
    main.finish();
    // Called after finish, so the transition applies to this closing screen.
    main.overridePendingTransition(
        R.anim.ll_stand_slide_in_up, R.anim.ll_stand_slide_out_down);
  }
}
