/*
 * Collects the SMS code, sends the card payment (TRANS_BANKCARD_PAY), and answers PayMain with
 * auth_state, smsAuth_status and, when present, the server answer or the failure page's extras.
 * The card comes in PAY_CARD_REQ, and both answer handlers tell the payment from the SMS send by
 * the echoed transcode. Unknown outcomes go through PayException (request 16) and other failures
 * through PayFailure (request 9) before PayMain is answered, while a wrong code (700108) stays on
 * the screen.
 */
package com.zenbevio.secure.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.zenbevio.secure.R;
import com.zenbevio.secure.common.BaseActivity;
import com.zenbevio.secure.constant.TransCode;
import com.zenbevio.secure.domain.BankCard;
import com.zenbevio.secure.util.BankCardUtil;
import com.zenbevio.secure.util.PrefUtils;

import org.json.JSONObject;

/**
 * Pays PayMain's card with the SMS code sent to the card's phone, and tells PayMain how it went
 * (request code 1).
 */
public class PaySendSMS extends BaseActivity {
	BankCard payCard;
	EditText smsCodeEdit;
	Button sendButton, resendSmsButton;
	SmsCountDownTimer smsTimer;
	/**
	 * This is null when PayMain gave no EXTRA_TYPE_PASSWD.
	 */
	private String typePasswd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_stand_pay_send_sms);
		payCard = (BankCard) getIntent().getSerializableExtra("PAY_CARD_REQ");
		typePasswd = getIntent().getStringExtra("EXTRA_TYPE_PASSWD");
		smsCodeEdit = (EditText) findViewById(R.id.ll_stand_sms_code);
		sendButton = (Button) findViewById(R.id.ll_stand_agree_pay_btn);
		resendSmsButton = (Button) findViewById(R.id.ll_stand_resend_sms_btn);
		sendButton.setOnClickListener(new SmsConfirmClickListener(this));
		resendSmsButton.setOnClickListener(new ResendSmsClickListener(this));
		findViewById(R.id.ll_stand_notpay_btn).setOnClickListener(new PayInterruptClickListener(this));
		findViewById(R.id.ll_stand_agreement).setOnClickListener(new AgreementClickListener(this));
		// A code that went out within the last minute locks the resend button until its countdown
		// ends; without one (after a gesture check) the button is ready at once.
		smsTimer = new SmsCountDownTimer(this, 60000, 1000);
		// send_sms_by_minitus holds the elapsedRealtime of the last send, or 0 when there was
		// none. Example: a code sent at 100000 ms, checked at 130000 ms, gives 30000 ≤ 60000, so
		// the countdown starts; checked at 170000 ms it gives 70000, so the button is ready. The
		// timer always starts from a full 60000, however long ago the code went out.
		long sentAt = getPrefs().getLong("send_sms_by_minitus", 0);
		if (sentAt != 0 && SystemClock.elapsedRealtime() - sentAt <= 60 * 1000) {
			startCountDown();
		} else {
			smsTimer.onFinish();
		}
	}

	void startCountDown() {
		resendSmsButton.setEnabled(false);
		resendSmsButton.setTextColor(Color.GRAY);
		smsTimer.start();
	}

	/**
	 * This is the same send as in FindPwdSendSMS, plus the user's oid_userno; its success changes
	 * nothing in onRequestSuccess.
	 */
	void sendSms(String bindPhone, String cardNo) {
		JSONObject request = new JSONObject();
		PrefUtils.putString(request, "oid_userno", PrefUtils.getString(getRequestInfo(), "oid_userno"));
		PrefUtils.putString(request, "tno_smscd", bindPhone);
		PrefUtils.putString(request, "short_bankcard", cardNo);
		PrefUtils.putString(request, "transcode", TransCode.TRANS_VERIFYCODE_SEND.code);
		sendRequest(request, getString(R.string.ll_stand_sendsms_processing));
	}

	boolean isSmsCodeValid(String smsCode) {
		return smsCode.matches("\\d{6}");
	}

	/**
	 * Sends the fields PayMain.payByCard sends; the password type PayMain passed, when it passed
	 * one, goes before the pay info's.
	 */
	void submitPay(BankCard card) {
		String passwdType = BankCardUtil.isEmpty(typePasswd)
				? PrefUtils.getString(getPayInfo(), "mod_passwd") : typePasswd;
		JSONObject request = new JSONObject();
		PrefUtils.putString(request, "oid_userno", PrefUtils.getString(getRequestInfo(), "oid_userno"));
		PrefUtils.putString(request, "user_login", PrefUtils.getString(getRequestInfo(), "user_login"));
		// The channel value is fixed; pay_type is "2" for card_type "0" and "3" for any other
		// type, including null.
		PrefUtils.putString(request, "pay_chnl", "10");
		PrefUtils.putString(request, "pay_type", "0".equals(card.getCard_type()) ? "2" : "3");
		PrefUtils.putString(request, "cardno", card.getCard_no());
		PrefUtils.putString(request, "bankcode", card.getBank_code());
		PrefUtils.putString(request, "cust_name", "");
		PrefUtils.putString(request, "acctname", "");
		PrefUtils.putString(request, "bind_mob", card.getBind_phone());
		PrefUtils.putString(request, "validate", card.getCredit_valid());
		PrefUtils.putString(request, "cvv2", card.getCredit_cv2_code());
		PrefUtils.putString(request, "idtype", "0");
		PrefUtils.putString(request, "idno", card.getId_card());
		PrefUtils.putString(request, "agreementno", card.getAgreementno());
		PrefUtils.putString(request, "flag_wcard", card.isIs_backup() ? "1" : "0");
		PrefUtils.putString(request, "type_passwd", passwdType);
		PrefUtils.putString(request, "pay_passwd", card.getPay_passwd());
		// The code is read from the card, not from smsCodeEdit, so the caller must set sms_code on
		// the card before calling.
		PrefUtils.putString(request, "verify_code", card.getSms_code());
		PrefUtils.putString(request, "transcode", TransCode.TRANS_BANKCARD_PAY.code);
		sendRequest(request, getString(R.string.ll_stand_pay_processing));
	}

	@Override
	public void onRequestSuccess(JSONObject response) {
		// Only the payment answer moves on, and the whole answer reaches PayMain as returnBean
		// JSON text with status pay_sucess; the SMS send's success is ignored.
		if (TransCode.TRANS_BANKCARD_PAY.code.equals(PrefUtils.getString(response, "transcode"))) {
			Intent paid = new Intent();
			paid.putExtra("returnBean", response.toString());
			answer("true", "pay_sucess", paid);
		}
	}

	@Override
	public void onRequestFailure(JSONObject response) {
		super.onRequestFailure(response);
		String code = PrefUtils.getString(response, "ret_code");
		// A failed SMS send only shows its message, and sendButton stays as it was.
		if (!TransCode.TRANS_BANKCARD_PAY.code.equals(PrefUtils.getString(response, "transcode"))) {
			makeTip(this, PrefUtils.getString(response, "ret_msg")).show();
			return;
		}
		// The button is enabled for every payment failure, so the user can submit again if this
		// screen stays open.
		sendButton.setEnabled(true);
		// 999998 is the same code that makes the gesture and id-card screens answer "false"; here
		// it answers PayMain with pay_tokenmis at once, skipping both pages.
		if ("999998".equals(code)) {
			answer("false", "pay_tokenmis", null);
		} else if ("999997".equals(code) || "999996".equals(code)) {
			startActivityForResult(new Intent(this, PayException.class), 16);
		} else if ("700108".equals(code)) { // wrong code: stay for another try
			makeTip(this, PrefUtils.getString(response, "ret_msg")).show();
		} else {
			Intent intent = new Intent(this, PayFailure.class);
			intent.putExtra("sourceAct", "PaySendSMS");
			intent.putExtra("ret_msg", response.toString());
			// The whole answer goes as ret_msg JSON text, which PayFailure parses to show its
			// ret_msg field.
			startActivityForResult(intent, 9);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 16 exception page, 9 failure page (its click_btn and ret_msg go on to PayMain).
		if (resultCode == RESULT_OK && requestCode == 16) {
			answer("false", "pay_exception", null);
		} else if (resultCode == RESULT_OK && requestCode == 9) {
			answer("false", "pay_failure", data);
		}
	}

	private void answer(String authState, String status, Intent extras) {
		Intent intent = new Intent(this, PayMain.class);
		if (extras != null) {
			// The extras are copied first, so auth_state and smsAuth_status always replace any
			// keys of the same name in them.
			intent.putExtras(extras);
		}
		intent.putExtra("auth_state", authState);
		intent.putExtra("smsAuth_status", status);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so it cannot change the views after the screen is gone.
		smsTimer.cancel();
	}

	/**
	 * The back key does what 暂不支付 does.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			findViewById(R.id.ll_stand_notpay_btn).performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
