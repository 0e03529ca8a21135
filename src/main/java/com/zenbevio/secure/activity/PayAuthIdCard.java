package com.zenbevio.secure.activity;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbevio.secure.common.BaseActivity;
import com.zenbevio.secure.domain.BankCard;
import com.zenbevio.secure.widget.LockPatternView;

// SKELETON: filled by the security-settings issue.
public class PayAuthIdCard extends BaseActivity {
	EditText idCardEdit;

	void clearErrors() {
	}

	void verifyIdCard(String lastFour) {
	}
}
