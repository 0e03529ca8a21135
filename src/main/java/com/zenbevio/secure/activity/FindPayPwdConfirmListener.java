/*
 * Handles the confirm tap on the pay-password recovery screen. It validates input through the
 * activity, and only then submits the text from the new-password field.
 */
package com.zenbevio.secure.activity;

import android.view.View;

class FindPayPwdConfirmListener implements View.OnClickListener {
	final PayFindPayPasswd activity;

	FindPayPwdConfirmListener(PayFindPayPasswd activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.checkPwdInput()) {
			return;
		}
		String pwd = activity.newPwdEdit.getText().toString();
		activity.submitPayPwd(pwd);

	}
}
