package com.zenbevio.secure.activity;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbevio.secure.common.BaseActivity;
import com.zenbevio.secure.domain.BankCard;
import com.zenbevio.secure.widget.LockPatternView;

// SKELETON: filled by the new-card issue.
public class PaySendSMS extends BaseActivity {
	BankCard payCard;
	EditText smsCodeEdit;
	Button sendButton, resendSmsButton;
	SmsCountDownTimer smsTimer;

	void startCountDown() {
	}

	void sendSms(String bindPhone, String cardNo) {
	}

	boolean isSmsCodeValid(String smsCode) {
		return false;
	}

	void submitPay(BankCard card) {
	}
}
