/*
 * Moves the pay-password recovery screen to its next step only when the activity reports a valid
 * form; otherwise the tap is ignored.
 */
package com.zenbevio.secure.activity;

import android.view.View;

class FindPayPwdNextListener implements View.OnClickListener {
	final PayFindPayPasswd activity;

	FindPayPwdNextListener(PayFindPayPasswd activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isFormValid()) {
			activity.nextStep();
		}
	}
}
