/*
 * Replaces PayMain's pay-password dialog with a new one built for the last bank card with an empty
 * type. Any copy on screen is closed first.
 */
package com.zenbevio.secure.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class PayPwdDialogClickListener implements OnClickListener {

  private final PayMain main;

  PayPwdDialogClickListener(PayMain main) {
    this.main = main;
  }

  @Override
  public void onClick(View v) {
    if (null != main.payPwdDialog && main.payPwdDialog.isShowing()) {
      main.payPwdDialog.dismiss();
    }
    main.payPwdDialog = main.createPayPwdDialog(
        main.lastBankCard(), "");
    main.payPwdDialog.show();
  }
}
