/*
 * On reset, clears the recovery screen's inputs and then starts its resend countdown, in that
 * order.
 */
package com.zenbevio.secure.activity;

import android.view.View;

class FindPayPwdResetListener implements View.OnClickListener {
	final PayFindPayPasswd activity;

	FindPayPwdResetListener(PayFindPayPasswd activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.clearInputs();
		activity.startResendTimer();
	}
}
