/*
 * Sends and checks an SMS code for the card passed in PAY_CARD_REQ, then answers the caller with
 * auth_state and that same card. Requests go out through sendRequest, and answers come back in
 * onRequestSuccess or onRequestFailure, which tell the send from the check by the echoed
 * transcode. Only a passed check or a 999998 failure finishes the screen; any other failure shows
 * a tip and leaves it open for another try.
 */
package com.zenbevio.secure.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zenbevio.secure.R;
import com.zenbevio.secure.common.BaseActivity;
import com.zenbevio.secure.constant.TransCode;
import com.zenbevio.secure.domain.BankCard;
import com.zenbevio.secure.util.PrefUtils;

import org.json.JSONObject;

/**
 * The forgotten gesture's SMS step: a code goes to the card's phone as the screen opens, and a
 * checked code answers auth_state "true" with the card (PAY_CARD_REQ).
 */
public class FindPwdSendSMS extends BaseActivity {
	Button resendButton, confirmButton;
	EditText smsCodeEdit;
	BankCard bankCard;
	ResendSmsTimer resendTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_stand_findpwd_send_sms);
		bankCard = (BankCard) getIntent().getSerializableExtra("PAY_CARD_REQ");
		resendButton = (Button) findViewById(R.id.ll_stand_findpwdsendsms_resend_sms_btn);
		confirmButton = (Button) findViewById(R.id.ll_stand_findpwd_sendsms_next_btn);
		smsCodeEdit = (EditText) findViewById(R.id.ll_stand_findpwd_sms_code);
		FindPwdClickListener listener = new FindPwdClickListener(this);
		resendButton.setOnClickListener(listener);
		confirmButton.setOnClickListener(listener);
		// The first code is sent as a resend would be.
		listener.onClick(resendButton);
	}

	void startCountDown() {
		resendButton.setEnabled(false);
		resendButton.setTextColor(Color.GRAY);
		resendTimer.start();
	}

	/**
	 * The code goes to bindPhone, with the card number as short_bankcard. A successful send
	 * changes nothing, since onRequestSuccess reacts only to the check.
	 */
	void sendSmsCode(String bindPhone, String cardNo) {
		JSONObject request = new JSONObject();
		PrefUtils.putString(request, "tno_smscd", bindPhone);
		PrefUtils.putString(request, "short_bankcard", cardNo);
		PrefUtils.putString(request, "transcode", TransCode.TRANS_VERIFYCODE_SEND.code);
		sendRequest(request, getString(R.string.ll_stand_sendsms_processing));
	}

	/**
	 * The code must be exactly six digits: "123456" passes, while "12345" or "12a456" fails.
	 */
	boolean isSmsCodeValid(String smsCode) {
		return smsCode.matches("\\d{6}");
	}

	void verifySmsCode(String bindPhone, String smsCode) {
		JSONObject request = new JSONObject();
		PrefUtils.putString(request, "tno_smscd", bindPhone);
		PrefUtils.putString(request, "verify_code", smsCode);
		PrefUtils.putString(request, "transcode", TransCode.TRANS_VERIFYCODE_CHECK.code);
		sendRequest(request, getString(R.string.ll_stand_authsendsms_processing));
	}

	private void answer(String authState) {
		Intent intent = new Intent();
		intent.putExtra("auth_state", authState);
		intent.putExtra("PAY_CARD_REQ", bankCard);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onRequestSuccess(JSONObject response) {
		// Answers to the send request (TRANS_VERIFYCODE_SEND) do not match here and leave the
		// screen as it is.
		if (TransCode.TRANS_VERIFYCODE_CHECK.code.equals(PrefUtils.getString(response, "transcode"))) {
			answer("true");
		}
	}

	@Override
	public void onRequestFailure(JSONObject response) {
		super.onRequestFailure(response);
		// A 999998 failure ends the step with auth_state "false", which PatternLock then passes on
		// as its own "false" answer.
		if ("999998".equals(PrefUtils.getString(response, "ret_code"))) {
			answer("false");
		} else {
			makeTip(this, PrefUtils.getString(response, "ret_msg")).show();
		}
	}
}
