package com.zenbevio.secure.activity;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbevio.secure.common.BaseActivity;
import com.zenbevio.secure.domain.BankCard;
import com.zenbevio.secure.widget.LockPatternView;

// SKELETON: filled by the security-settings issue.
public class PatternLock extends BaseActivity {
	TextView titleText, patternHintText;
	LockPatternView patternView, confirmPatternView;
	int attemptCount;
	Dialog dialog;
	BankCard payCardReq;

	BankCard buildPayCardReq() {
		return payCardReq;
	}
}
