/*
 * Runs on a Timer thread and only posts a what == 1 message to the given handler, which handles it
 * on that handler's own thread.
 */
package com.zenbevio.secure.activity;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {

  private final Plugin plugin;
  private final Handler handler;

  RefreshTimerTask(Plugin plugin, Handler handler) {
    this.plugin = plugin;
    this.handler = handler;
  }

  @Override
  public void run() {
    Message msg = new Message();
    msg.what = 1;
    handler.sendMessage(msg);
  }
}
