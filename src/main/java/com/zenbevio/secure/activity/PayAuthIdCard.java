/*
 * Asks for the last four digits of the id card, checks them on the server with TRANS_IDCARD_AUTH,
 * and answers with auth_state and the PAY_CARD_REQ card it was started with. The title comes from
 * the auth_idcard_title extra, and the buttons act through their listener classes. A failure other
 * than 999998 marks the input field with the server's ret_msg and keeps the screen open.
 */
package com.zenbevio.secure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbevio.secure.R;
import com.zenbevio.secure.common.BaseActivity;
import com.zenbevio.secure.constant.TransCode;
import com.zenbevio.secure.util.PrefUtils;

import org.json.JSONObject;

/**
 * Checks the user by the last four digits of the id card. Passing answers auth_state "true" with
 * the card it was given (PAY_CARD_REQ); an expired session answers "false".
 */
public class PayAuthIdCard extends BaseActivity {
	EditText idCardEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_stand_auth_id_card);
		((TextView) findViewById(R.id.ll_stand_auth_idcard_titile)).setText(getIntent().getStringExtra(
				"auth_idcard_title"));
		idCardEdit = (EditText) findViewById(R.id.ll_stand_et_idcard);
		findViewById(R.id.ll_stand_next_btn).setOnClickListener(new IdCardConfirmClickListener(this));
		findViewById(R.id.ll_stand_auth_idcard_back_btn).setOnClickListener(new PayAuthIdCardBackListener(this));
		findViewById(R.id.ll_stand_noset_btn).setOnClickListener(new PayAuthIdCardExitListener(this));
	}

	/**
	 * Removes the error mark that onRequestFailure puts on the field.
	 */
	void clearErrors() {
		idCardEdit.setError(null);
	}

	void verifyIdCard(String lastFour) {
		JSONObject request = new JSONObject();
		PrefUtils.putString(request, "idno_last4", lastFour);
		PrefUtils.putString(request, "transcode", TransCode.TRANS_IDCARD_AUTH.code);
		sendRequest(request, getString(R.string.ll_stand_authidcard_processing));
	}

	private void answer(String authState) {
		Intent intent = new Intent();
		intent.putExtra("auth_state", authState);
		// The card goes back untouched; after its request 3 returns "true", PatternLock forwards
		// this returned PAY_CARD_REQ to FindPwdSendSMS.
		intent.putExtra("PAY_CARD_REQ", getIntent().getSerializableExtra("PAY_CARD_REQ"));
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.ll_stand_slide_in_up, R.anim.ll_stand_slide_out_down);
	}

	@Override
	public void onRequestSuccess(JSONObject response) {
		// Any success answers "true", because this screen sends only the one kind of request.
		answer("true");
	}

	@Override
	public void onRequestFailure(JSONObject response) {
		super.onRequestFailure(response);
		if ("999998".equals(PrefUtils.getString(response, "ret_code"))) {
			answer("false");
		} else {
			// setError shows the message on the field itself rather than as a tip, and clearErrors
			// removes it again.
			idCardEdit.setError(PrefUtils.getString(response, "ret_msg"));
		}
	}

	/**
	 * The back key does what the back button does.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			findViewById(R.id.ll_stand_auth_idcard_back_btn).performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
