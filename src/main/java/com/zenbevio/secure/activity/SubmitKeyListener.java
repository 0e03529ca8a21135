/*
 * Hides PayMain's soft keyboard when Enter goes down and consumes that event; key-up and other
 * keys pass through unhandled.
 */
package com.zenbevio.secure.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

final class SubmitKeyListener implements OnKeyListener {

  private final PayMain main;

  SubmitKeyListener(PayMain main) {
    this.main = main;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    boolean handled = false;
    if ((KeyEvent.KEYCODE_ENTER == keyCode)
        && (event.getAction() == KeyEvent.ACTION_DOWN)) {
      // Unlike EnterKeyListener, this does not check the end-date field.
      main.hideKeyboard();
      handled = true;
    }
    return handled;
  }
}
