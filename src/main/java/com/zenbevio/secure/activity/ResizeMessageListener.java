/*
 * Forwards layout resizes from ResizeLayout to PayMain's resultCallback as a what == 1 message
 * whose arg1 says whether the height shrank.
 */
package com.zenbevio.secure.activity;

import android.os.Message;

import com.zenbevio.secure.widget.ResizeLayout.OnResizeListener;

final class ResizeMessageListener implements OnResizeListener {
  private final PayMain main;

  ResizeMessageListener(PayMain main) {
    this.main = main;
  }

  @Override
  public void OnResize(int w, int h, int oldw, int oldh) {
    // 2 when the layout shrank, 1 otherwise
    int change = (h < oldh) ? 2 : 1;
    Message msg = new Message();
    msg.what = 1;
    msg.arg1 = change;
    main.resultCallback.sendMessage(msg);
  }
}
