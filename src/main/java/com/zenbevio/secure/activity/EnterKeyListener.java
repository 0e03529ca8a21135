/*
 * On an Enter press, hides PayMain's soft keyboard unless the credit end-date field exists and is
 * visible; in that case the key passes on.
 */
package com.zenbevio.secure.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

final class EnterKeyListener implements OnKeyListener {

  private final PayMain main;

  EnterKeyListener(PayMain main) {
    this.main = main;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    boolean handled = false;
    if ((KeyEvent.KEYCODE_ENTER == keyCode)
        && (event.getAction() == KeyEvent.ACTION_DOWN)) {
      if (null == main.creditEndDateEdit
          || main.creditEndDateEdit.getVisibility() != View.VISIBLE) {
        main.hideKeyboard();
        handled = true;
      }
    }
    return handled;
  }
}
