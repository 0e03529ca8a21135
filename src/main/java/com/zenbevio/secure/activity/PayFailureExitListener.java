/*
 * Routes the exit button of the PayFailure screen back to the screen named in sourceActivity. The
 * result is tagged through click_btn, and retMsg is forwarded.
 */
package com.zenbevio.secure.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class PayFailureExitListener implements View.OnClickListener {
	final PayFailure activity;

	PayFailureExitListener(PayFailure activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only PayMain and PaySendSMS are handled; any other value, null included, sets no result
		// and leaves the screen open.
		if ("PayMain".equals(activity.sourceActivity)) {
			Intent intent = new Intent(activity,
					PayMain.class);
			intent.putExtra("click_btn", "pay_failure_exit");
			intent.putExtra("ret_msg", activity.retMsg);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		} else if ("PaySendSMS".equals(activity.sourceActivity)) {
			Intent intent = new Intent(activity,
					PaySendSMS.class);
			intent.putExtra("click_btn", "pay_failure_exit");
			intent.putExtra("ret_msg", activity.retMsg);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
}
