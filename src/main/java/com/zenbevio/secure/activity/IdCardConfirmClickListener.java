/*
 * Checks the ID number typed on the ID-card check screen and, if it passes, hands it to the
 * activity for verification.
 */
package com.zenbevio.secure.activity;

import android.view.View;
import android.widget.Toast;

import com.zenbevio.secure.R;
import com.zenbevio.secure.util.BankCardUtil;

class IdCardConfirmClickListener implements View.OnClickListener {
	final PayAuthIdCard activity;

	IdCardConfirmClickListener(PayAuthIdCard activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.clearErrors();
		// Empty text or text that fails the pattern shows a toast and returns before verifyIdCard
		// is reached.
		if (BankCardUtil.isEmpty(activity.idCardEdit.getText().toString())
				|| !activity.idCardEdit.getText().toString().matches("^\\d{3}[0-9xX]$")) {
			Toast.makeText(activity,
					R.string.ll_stand_idcard_no_vaild, Toast.LENGTH_LONG)
					.show();
			return;
		}
		activity.verifyIdCard(activity.idCardEdit.getText().toString());
	}
}
