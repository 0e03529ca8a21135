/*
 * Animates the plugin's loading text on the handler's thread: each message with what == 1 replaces
 * it with one to three dots.
 */
package com.zenbevio.secure.activity;

import android.os.Handler;
import android.os.Message;

final class DotsLoadingHandler extends Handler {

  private final Plugin plugin;
  private int dotCount = 0;

  DotsLoadingHandler(Plugin plugin) {
    this.plugin = plugin;
  }

  /**
   * Cycles on total mod 3, so counts 0, 1, 2, 3 give ".", "..", "...", ".".
   */
  private String getPointStr(int total) {
    int point = total % 3;
    StringBuffer pointStr = new StringBuffer();
    for (int i = 0; i <= point; i++) {
      pointStr.append(".");
    }
    return pointStr.toString();
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        plugin.loadingText.setText(getPointStr(dotCount++));
        break;
    }
    super.handleMessage(msg);
  }
}
