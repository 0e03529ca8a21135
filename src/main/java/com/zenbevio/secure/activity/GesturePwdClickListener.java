/*
 * Replaces PayMain's gesture dialog with a fresh one built for the last bank card with type "2".
 * Any copy already on screen is closed first.
 */
package com.zenbevio.secure.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class GesturePwdClickListener implements OnClickListener {

  private final PayMain main;

  GesturePwdClickListener(PayMain main) {
    this.main = main;
  }

  @Override
  public void onClick(View v) {
    if (null != main.gestureDialog && main.gestureDialog.isShowing()) {
      main.gestureDialog.dismiss();
    }
    main.gestureDialog = main.createGestureDialog(
        main.lastBankCard(), "2");
    main.gestureDialog.show();
  }
}
