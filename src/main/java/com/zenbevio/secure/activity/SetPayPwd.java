package com.zenbevio.secure.activity;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbevio.secure.common.BaseActivity;
import com.zenbevio.secure.domain.BankCard;
import com.zenbevio.secure.widget.LockPatternView;

// SKELETON: filled by the security-settings issue.
public class SetPayPwd extends BaseActivity {
	Button cancelButton, confirmButton;
	EditText nameEdit, idCardEdit, payPwdEdit;
	BankCard cardInfo;

	void submitPayPwd(BankCard card, String name, String idCard, String payPwd) {
	}
}
