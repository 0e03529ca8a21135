/*
 * Drives the plugin's payment flow on the handler's thread. A what of 1 runs payRunner with a URL,
 * and 4 shows checking text and checks the result. A 5 or 6 stores the result JSON as a success or
 * a failure, and 2 or 3 marks the result ready. The outcome callback fires only once both a ready
 * signal and a result have arrived, in either order.
 */
package com.zenbevio.secure.activity;

import android.os.Handler;
import android.os.Message;

import com.zenbevio.secure.R;

import org.json.JSONObject;

final class PluginHandler extends Handler {

  private final Plugin plugin;

  private boolean resultReady = false;
  private JSONObject resultJson = null;
  private boolean hasResult = false;
  private boolean paySucceeded = false;
  private boolean payFailed = false;

  PluginHandler(Plugin plugin) {
    this.plugin = plugin;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        String url = (String) msg.obj;
        plugin.payRunner.execute(plugin, url, plugin.payParams);
        break;
      case 2:
        resultReady = true;
        break;
      case 3:
        resultReady = true;
        break;
      case 6:
        resultJson = (JSONObject) msg.obj;
        hasResult = true;
        payFailed = true;
        break;
      case 5:
        resultJson = (JSONObject) msg.obj;
        hasResult = true;
        paySucceeded = true;
        break;
      case 4:
        plugin.statusText.setText(plugin
            .getString(R.string.ll_stand_checking_text3));
        plugin.checkPayResult();
        break;
    }
    if (resultReady && hasResult) {
      JSONObject json = resultJson;
      // If both 5 and 6 have been received, success wins, because paySucceeded is checked first.
      if (paySucceeded) {
        plugin.onPaySucceeded(json);
      } else if (payFailed) {
        plugin.onPayFailed(json);
      }
    }
  }
}
