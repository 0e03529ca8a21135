/*
 * Closes PayMain's gesture dialog. For type "4", it also stores the current elapsedRealtime under
 * gesture_pwd in PayMain's preferences.
 */
package com.zenbevio.secure.activity;

import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;

final class GesturePwdDismissListener implements OnClickListener {

  private final PayMain main;
  private final String type;

  GesturePwdDismissListener(PayMain main, String type) {
    this.main = main;
    this.type = type;
  }

  @Override
  public void onClick(View view) {
    main.gestureDialog.dismiss();
    if ("4".equals(type)) {
      // elapsedRealtime counts from boot, so the stored value only compares with readings taken
      // before the next reboot.
      PayMain.getPrefs(main).edit()
          .putLong("gesture_pwd", SystemClock.elapsedRealtime()).commit();
    }
  }
}
