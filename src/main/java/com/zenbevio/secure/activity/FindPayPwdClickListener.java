/*
 * Dismisses its dialog and opens PayFindPayPasswd from PayMain for a result under request code 20.
 */
package com.zenbevio.secure.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class FindPayPwdClickListener implements OnClickListener {

  private final PayMain main;
  private final Dialog dialog;

  FindPayPwdClickListener(PayMain main, Dialog dialog) {
    this.main = main;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    // The dialog is closed before the launch, so it is not left open behind the new screen.
    dialog.dismiss();
    Intent i = new Intent(main, PayFindPayPasswd.class);
    main.startActivityForResult(i, 20);
  }
}
