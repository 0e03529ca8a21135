/*
 * Leaves the pay-password dialog to set a new pay password. It may stamp the time, marks
 * payPwdChecked in PayMain, and opens PayAuthIdCard for the card under request code 5.
 */
package com.zenbevio.secure.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;

import com.zenbevio.secure.R;
import com.zenbevio.secure.domain.BankCard;

final class PayPwdSetupListener implements OnClickListener {

  private final PayMain main;
  private final String type;
  private final BankCard card;

  PayPwdSetupListener(PayMain main, String type, BankCard card) {
    this.main = main;
    this.type = type;
    this.card = card;
  }

  @Override
  public void onClick(View view) {
    // Writes the same pay_pwd stamp that PayPwdDismissListener writes for type "4", taken before
    // the dialog closes.
    if ("4".equals(type)) {
      PayMain.getPrefs(main).edit()
          .putLong("pay_pwd", SystemClock.elapsedRealtime()).commit();
    }
    main.payPwdChecked = true;
    main.payPwdDialog.dismiss();
    Intent i = new Intent(main, PayAuthIdCard.class);
    i.putExtra("auth_idcard_title", "设置支付密码");
    i.putExtra("PAY_CARD_REQ", card);
    main.startActivityForResult(i, 5);
    main.overridePendingTransition(
        R.anim.ll_stand_slide_in_up,
        R.anim.ll_stand_slide_out_down);
  }
}
