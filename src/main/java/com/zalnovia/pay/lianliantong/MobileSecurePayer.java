package com.zalnovia.pay.lianliantong;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Messenger;

import com.zenbevio.secure.activity.Plugin;

/**
 * Opens the secure checkout for a signed order; its result reaches the handler as a message
 * whose what is the given code and whose obj is the result's JSON text.
 */
public class MobileSecurePayer {

	public boolean pay(String content, Handler handler, int what, Activity activity) {
		Intent intent = new Intent(activity, Plugin.class);
		intent.putExtra(Plugin.EXTRA_CONTENT, content);
		intent.putExtra(Plugin.EXTRA_MESSENGER, new Messenger(handler));
		intent.putExtra(Plugin.EXTRA_WHAT, what);
		activity.startActivity(intent);
		return true;
	}
}
