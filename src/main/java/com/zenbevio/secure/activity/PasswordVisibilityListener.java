package com.zenbevio.secure.activity;

import android.text.InputType;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	final PayFindPayPasswd activity;

	PasswordVisibilityListener(PayFindPayPasswd activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked shows the password in newPwdEdit as plain text; unchecked masks it again.
		if (isChecked) {
			// 显示密码
			activity.newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			// 隐藏密码
			activity.newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}
}
