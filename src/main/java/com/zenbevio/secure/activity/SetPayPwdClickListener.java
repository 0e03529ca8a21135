/*
 * One click listener is shared by the cancel and confirm buttons of SetPayPwd, which are told
 * apart by view identity. Confirm checks the name, the ID number and the pay password in that
 * order. The first failure shows a toast and stops, and only input that passes all three checks is
 * submitted with the activity's cardInfo.
 */
package com.zenbevio.secure.activity;

import android.view.View;
import android.widget.Toast;

import com.zenbevio.secure.util.IdCardValidator;
import com.zenbevio.secure.util.InputValidator;

class SetPayPwdClickListener implements View.OnClickListener {
	final SetPayPwd activity;

	SetPayPwdClickListener(SetPayPwd activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A tap from any other view falls through both branches and does nothing.
		if (v == activity.cancelButton) {
			activity.finish();
		} else if (v == activity.confirmButton) {
			String name = activity.nameEdit.getText().toString();
			if (!InputValidator.isValidName(name)) {
				Toast.makeText(activity, "请输入有效中文姓名!", Toast.LENGTH_LONG).show();
				return;
			}
			String idCard = activity.idCardEdit.getText().toString();
			if (!IdCardValidator.getInstance().isValid(idCard)) {
				Toast.makeText(activity, "请输入有效身份证号!", Toast.LENGTH_LONG).show();
				return;
			}
			String payPwd = activity.payPwdEdit.getText().toString();
			if (!InputValidator.isValidPayPwd(activity.payPwdEdit
					.getText().toString())) {
				Toast.makeText(activity, "请输入有效支付密码!", Toast.LENGTH_LONG).show();
				return;
			}
			activity.submitPayPwd(activity.cardInfo, name, idCard, payPwd);
		}
	}
}
