package com.zenbevio.secure.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenbevio.secure.R;
import com.zenbevio.secure.common.BaseActivity;
import com.zenbevio.secure.constant.TransCode;
import com.zenbevio.secure.domain.BankCard;
import com.zenbevio.secure.util.PrefUtils;
import com.zenbevio.secure.widget.LockPatternView;

import org.json.JSONObject;

/**
 * The gesture lock. Extra "" = "setPwd": draw a pattern, draw it again, and it is saved on the
 * server. "AuthPwd": the drawn pattern goes back in PAY_CARD_REQ as the card's pay password, for
 * the server to compare when paying. A forgotten gesture is reset after the id card and an SMS
 * code are checked.
 */
public class PatternLock extends BaseActivity implements LockPatternView.OnPatternListener {
	private static final int MIN_POINTS = 4;
	private static final int MAX_ATTEMPTS = 5;
	private static final int REQUEST_FIND_PWD = 19;

	TextView titleText, patternHintText;
	// In setting, confirmPatternView shows the first pattern until it is confirmed.
	LockPatternView patternView, confirmPatternView;
	int attemptCount;
	Dialog dialog;
	BankCard payCardReq;
	private boolean setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payCardReq = (BankCard) getIntent().getSerializableExtra("PAY_CARD_REQ");
		showPattern("setPwd".equals(getIntent().getStringExtra("")));
	}

	void showPattern(boolean setting) {
		this.setting = setting;
		setContentView(setting ? R.layout.ll_stand_zenbevio_pattern_setting
				: R.layout.ll_stand_zenbevio_pattern_check);
		titleText = (TextView) findViewById(R.id.ll_stand_patternTopDescription);
		patternHintText = (TextView) findViewById(R.id.ll_stand_patternBottomDescription);
		patternView = (LockPatternView) findViewById(R.id.ll_stand_lockView);
		confirmPatternView = (LockPatternView) findViewById(R.id.ll_stand_lockIndicator);
		patternView.setOnPatternListener(this);
		patternHintText.setOnClickListener(new ResetPatternClickListener(this));
		findViewById(R.id.ll_stand_check_pattern_backbtn).setOnClickListener(new LockBackClickListener(this));
		findViewById(R.id.ll_stand_check_pattern_introbtn).setOnClickListener(new OpenPayIntroClickListener(this));
		attemptCount = 0;
	}

	@Override
	public void onPatternDetected(String pattern) {
		if (pattern.length() < MIN_POINTS) {
			showWrong(R.string.ll_stand_patternlock_short_desc);
		} else if (!setting) {
			answer("true");
		} else if (confirmPatternView.getPattern().length() == 0) {
			confirmPatternView.setPattern(pattern);
			patternView.clearPattern();
			titleText.setText(R.string.ll_stand_pattern_confirmPattern);
			patternHintText.setVisibility(View.VISIBLE);
		} else if (pattern.equals(confirmPatternView.getPattern())) {
			JSONObject request = new JSONObject();
			PrefUtils.putString(request, "gesture_passwd", cipher.encrypt(cipher.encrypt(pattern)));
			PrefUtils.putString(request, "transcode", TransCode.TRANS_GESTURE_SET.code);
			sendRequest(request, getString(R.string.ll_stand_savepwd_processing));
		} else {
			showWrong(R.string.ll_stand_pattern_confirmPattern_incorrect);
		}
	}

	private void showWrong(int message) {
		titleText.setText(message);
		patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		if (++attemptCount >= MAX_ATTEMPTS) {
			attemptCount = 0;
			View view = getLayoutInflater().inflate(R.layout.ll_stand_alert_dialog, null);
			((TextView) view.findViewById(R.id.ll_stand_message)).setText(R.string.ll_stand_findpwd_dialog_title);
			Button cancelButton = (Button) view.findViewById(R.id.ll_stand_button1);
			Button forgetButton = (Button) view.findViewById(R.id.ll_stand_button2);
			cancelButton.setText(R.string.ll_stand_btn_cancel);
			forgetButton.setText(R.string.ll_stand_btn_find_gesture_pwd);
			cancelButton.setOnClickListener(new DismissDialogClickListener(this));
			forgetButton.setOnClickListener(new ForgetPatternClickListener(this));
			dialog = new Dialog(this, R.style.accredit_popupwindow_Dialog);
			dialog.setContentView(view);
			dialog.show();
		}
	}

	/**
	 * The card the screen was given, with the drawn pattern as its pay password in the form the
	 * server keeps.
	 */
	BankCard buildPayCardReq() {
		payCardReq.setPay_passwd(cipher.encrypt(cipher.encrypt(patternView.getPattern())));
		return payCardReq;
	}

	private void answer(String authState) {
		Intent intent = new Intent();
		intent.putExtra("auth_state", authState);
		intent.putExtra("PAY_CARD_REQ", buildPayCardReq());
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.ll_stand_slide_in_up, R.anim.ll_stand_slide_out_down);
	}

	@Override
	public void onRequestSuccess(JSONObject response) {
		makeTip(this, getString(R.string.ll_stand_pattern_set_success)).show();
		answer("true");
	}

	@Override
	public void onRequestFailure(JSONObject response) {
		super.onRequestFailure(response);
		if ("999998".equals(PrefUtils.getString(response, "ret_code"))) {
			answer("false");
		} else {
			makeTip(this, PrefUtils.getString(response, "ret_msg")).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The forgot path: 3 id card checked, then REQUEST_FIND_PWD SMS code checked, then a new
		// pattern. Going back from either (no auth_state) leaves this screen as it was.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if ("false".equals(data.getStringExtra("auth_state"))) {
			answer("false");
		} else if ("true".equals(data.getStringExtra("auth_state"))) {
			if (requestCode == 3) {
				Intent intent = new Intent(this, FindPwdSendSMS.class);
				intent.putExtra("PAY_CARD_REQ", data.getSerializableExtra("PAY_CARD_REQ"));
				startActivityForResult(intent, REQUEST_FIND_PWD);
			} else if (requestCode == REQUEST_FIND_PWD) {
				showPattern(true);
			}
		}
	}
}
