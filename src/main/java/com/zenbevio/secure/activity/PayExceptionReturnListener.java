/*
 * Closes the PayException screen and reports RESULT_OK with a click_btn extra of return_btn, so
 * the caller can tell which button ended the screen.
 */
package com.zenbevio.secure.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class PayExceptionReturnListener implements View.OnClickListener {

	final PayException activity;

	PayExceptionReturnListener(PayException activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity,
				PaySendSMS.class);
		intent.putExtra("click_btn", "return_btn");
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
	
}
