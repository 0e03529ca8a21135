/*
 * Shows or hides PayMain's product info block on the handler's thread for messages with what == 1.
 * An arg1 of 1 shows the block, and any other value hides it.
 */
package com.zenbevio.secure.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class PayMainHandler extends Handler {

  private final PayMain main;

  PayMainHandler(PayMain main) {
    this.main = main;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        if (msg.arg1 == 1) {
          main.productInfoLayout.setVisibility(View.VISIBLE);
        } else {
          main.productInfoLayout.setVisibility(View.GONE);
        }
        break;
    }
    super.handleMessage(msg);
  }
}
