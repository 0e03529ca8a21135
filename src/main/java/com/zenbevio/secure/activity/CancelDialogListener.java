/*
 * Dismisses the dialog passed at construction when its button is clicked, and does nothing else.
 */
package com.zenbevio.secure.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class CancelDialogListener implements OnClickListener {

  private final PayMain main;
  private final Dialog dialog;

  CancelDialogListener(PayMain main, Dialog dialog) {
    this.main = main;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    dialog.dismiss();
  }
}
