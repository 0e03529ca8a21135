/*
 * Runs the two-step reset. onCreate takes the phone of the last bound card and at once sends an
 * SMS code under a one-minute resend lock. Every request is built by newRequest with the user
 * number and a transcode, and onRequestSuccess tells the answers apart by the echoed transcode: a
 * passed check swaps step one's layout for step two's, and a kept password finishes with
 * RESULT_OK. Any failure only shows its ret_msg as a tip, leaving the current step open.
 */
package com.zenbevio.secure.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zenbevio.secure.R;
import com.zenbevio.secure.common.BaseActivity;
import com.zenbevio.secure.constant.TransCode;
import com.zenbevio.secure.util.IdCardValidator;
import com.zenbevio.secure.util.InputValidator;
import com.zenbevio.secure.util.PrefUtils;

import org.json.JSONObject;

/**
 * Resets a forgotten pay password: step one proves the user with the full id card number and an
 * SMS code sent to the phone of the last bound card, step two sets the new password. Answers
 * RESULT_OK once the server keeps it.
 */
public class PayFindPayPasswd extends BaseActivity {
	/**
	 * Sixty seconds in milliseconds, the length of the resend lock; the timer ticks every 1000 ms.
	 */
	private static final long RESEND_TIME = 60 * 1000;

	Button resendButton;
	EditText newPwdEdit;
	private EditText idCardEdit, smsCodeEdit;
	private View stepOneLayout, stepTwoLayout;
	private FindPayPwdResendTimer resendTimer;
	private String bindPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_stand_find_pay_pwd);
		stepOneLayout = findViewById(R.id.ll_stand_step_one_layout);
		stepTwoLayout = findViewById(R.id.ll_stand_step_two_layout);
		idCardEdit = (EditText) findViewById(R.id.ll_stand_findpwd_id_card_et);
		smsCodeEdit = (EditText) findViewById(R.id.ll_stand_sms_et);
		resendButton = (Button) findViewById(R.id.ll_stand_findpwd_resend_sms_btn);
		newPwdEdit = (EditText) findViewById(R.id.ll_stand_new_pass_word_et);
		resendButton.setOnClickListener(new FindPayPwdResetListener(this));
		findViewById(R.id.ll_stand_next).setOnClickListener(new FindPayPwdNextListener(this));
		((CheckBox) findViewById(R.id.ll_stand_show_pwd_cb))
				.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
		findViewById(R.id.ll_stand_step_two_next).setOnClickListener(new FindPayPwdConfirmListener(this));
		// This needs at least one bound card: with none, size() - 1 is -1 and get cannot return an
		// entry.
		bindPhone = getBindCards().get(getBindCards().size() - 1).getBind_phone();
		startResendTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it does not run on after the screen is gone; onCreate always sets
		// resendTimer through startResendTimer before this can run.
		resendTimer.cancel();
	}

	/**
	 * Sends a new SMS code and locks the resend button for a minute.
	 */
	void startResendTimer() {
		// The button is locked before sending, so the lock also covers the first code sent from
		// onCreate.
		resendButton.setEnabled(false);
		resendButton.setTextColor(Color.GRAY);
		JSONObject request = newRequest(TransCode.TRANS_VERIFYCODE_SEND);
		PrefUtils.putString(request, "tno_smscd", bindPhone);
		sendRequest(request, getString(R.string.ll_stand_sendsms_processing));
		resendTimer = new FindPayPwdResendTimer(this, RESEND_TIME, 1000);
		resendTimer.start();
	}

	void clearInputs() {
		smsCodeEdit.setText("");
	}

	boolean isFormValid() {
		// The id card is checked first, so when both fields are wrong only the id card tip shows.
		if (!IdCardValidator.getInstance().isValid(idCardEdit.getText().toString().trim())) {
			makeTip(this, getString(R.string.ll_stand_place_password_id)).show();
			return false;
		}
		// The code uses the same six-digit rule as the SMS screens: "048213" passes, while "
		// 48213" trims to five digits and fails.
		if (!smsCodeEdit.getText().toString().trim().matches("\\d{6}")) {
			makeTip(this, getString(R.string.ll_stand_smscode_valid)).show();
			return false;
		}
		return true;
	}

	/**
	 * Checks the SMS code on the server; its answer shows step two.
	 */
	void nextStep() {
		JSONObject request = newRequest(TransCode.TRANS_VERIFYCODE_CHECK);
		PrefUtils.putString(request, "tno_smscd", bindPhone);
		PrefUtils.putString(request, "verify_code", smsCodeEdit.getText().toString().trim());
		sendRequest(request, getString(R.string.ll_stand_authsendsms_processing));
	}

	boolean checkPwdInput() {
		if (!InputValidator.isValidPayPwd(newPwdEdit.getText().toString())) {
			makeTip(this, getString(R.string.ll_stand_pay_pwd_et_hint)).show();
			return false;
		}
		return true;
	}

	void submitPayPwd(String pwd) {
		JSONObject request = newRequest(TransCode.TRANS_PAYPWD_SET);
		// The password is encrypted twice by the shared cipher, the same double encryption
		// PatternLock applies to a gesture.
		PrefUtils.putString(request, "pay_passwd", cipher.encrypt(cipher.encrypt(pwd)));
		// The full id number from step one goes with the password; its field still holds the text
		// after step one's layout is hidden.
		PrefUtils.putString(request, "idno", idCardEdit.getText().toString().trim());
		sendRequest(request, getString(R.string.ll_stand_setpaypwd_processing));
	}

	private JSONObject newRequest(TransCode transCode) {
		JSONObject request = new JSONObject();
		// Every request of this screen carries the oid_userno copied from getRequestInfo().
		PrefUtils.putString(request, "oid_userno", PrefUtils.getString(getRequestInfo(), "oid_userno"));
		PrefUtils.putString(request, "transcode", transCode.code);
		return request;
	}

	@Override
	public void onRequestSuccess(JSONObject response) {
		String transcode = PrefUtils.getString(response, "transcode");
		if (TransCode.TRANS_VERIFYCODE_CHECK.code.equals(transcode)) {
			stepOneLayout.setVisibility(View.GONE);
			stepTwoLayout.setVisibility(View.VISIBLE);
		} else if (TransCode.TRANS_PAYPWD_SET.code.equals(transcode)) {
			// Only the password step finishes the screen; the answer to an SMS send matches
			// neither branch.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onRequestFailure(JSONObject response) {
		super.onRequestFailure(response);
		makeTip(this, PrefUtils.getString(response, "ret_msg")).show();
	}
}
