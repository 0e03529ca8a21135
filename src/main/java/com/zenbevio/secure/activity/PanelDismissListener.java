/*
 * Closes PayMain's pay-password auth dialog on a click. That dialog must already exist, or the
 * click throws a NullPointerException.
 */
package com.zenbevio.secure.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class PanelDismissListener implements OnClickListener {

  private final PayMain main;

  PanelDismissListener(PayMain main) {
    this.main = main;
  }

  @Override
  public void onClick(View view) {
    main.payPwdAuthDialog.dismiss();
  }
}
