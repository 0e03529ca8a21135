/*
 * Collects the name, the id card number and a new pay password, and sends them as a
 * TRANS_PAYPWD_SET request through the base class's sendRequest. One listener, built with this
 * activity, serves both buttons. Success closes the screen with RESULT_OK for the screen that
 * started it. A failure leaves the form open and shows the answer's ret_msg.
 */
package com.zenbevio.secure.activity;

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
 * Sets the pay password, with the user's name and id card number; closes RESULT_OK once the
 * server keeps it.
 */
public class SetPayPwd extends BaseActivity {
	Button cancelButton, confirmButton;
	EditText nameEdit, idCardEdit, payPwdEdit;
	BankCard cardInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_stand_pay_pwd_setting);
		// Null when the starter passed no "PAY_CARD_REQ" extra.
		cardInfo = (BankCard) getIntent().getSerializableExtra("PAY_CARD_REQ");
		nameEdit = (EditText) findViewById(R.id.ll_stand_name_et);
		idCardEdit = (EditText) findViewById(R.id.ll_stand_id_card_et);
		payPwdEdit = (EditText) findViewById(R.id.ll_stand_pay_pwd_et);
		cancelButton = (Button) findViewById(R.id.ll_stand_noset_btn);
		confirmButton = (Button) findViewById(R.id.ll_stand_setpaypwd_btn);
		SetPayPwdClickListener listener = new SetPayPwdClickListener(this);
		cancelButton.setOnClickListener(listener);
		confirmButton.setOnClickListener(listener);
	}

	void submitPayPwd(BankCard card, String name, String idCard, String payPwd) {
		JSONObject request = new JSONObject();
		// The password goes out as the SHA-256 hex of its own SHA-256 hex, so the request carries
		// a 64-character hex string and never the typed text.
		PrefUtils.putString(request, "pay_passwd", cipher.encrypt(cipher.encrypt(payPwd)));
		PrefUtils.putString(request, "idno", idCard);
		PrefUtils.putString(request, "name_user", name);
		PrefUtils.putString(request, "transcode", TransCode.TRANS_PAYPWD_SET.code);
		sendRequest(request, getString(R.string.ll_stand_setpaypwd_processing));
	}

	@Override
	public void onRequestSuccess(JSONObject response) {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onRequestFailure(JSONObject response) {
		// The base call only logs the answer. The toast then shows its ret_msg, which is the
		// connection error message when no answer came at all.
		super.onRequestFailure(response);
		makeTip(this, PrefUtils.getString(response, "ret_msg")).show();
	}
}
