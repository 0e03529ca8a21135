package com.zenbevio.secure.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenbevio.secure.R;
import com.zenbevio.secure.common.BaseActivity;
import com.zenbevio.secure.util.PrefUtils;

/**
 * Shows why a payment failed (the ret_msg of the failed answer) and lets the user leave, try
 * another card or change the card's details.
 */
public class PayFailure extends BaseActivity {
	String sourceActivity;
	String retMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_stand_pay_failure);
		sourceActivity = getIntent().getStringExtra("sourceAct");
		retMsg = getIntent().getStringExtra("ret_msg");
		((TextView) findViewById(R.id.ll_stand_pay_failure_reason)).setText(
				PrefUtils.getString(PrefUtils.parseJson(retMsg), "ret_msg"));
		findViewById(R.id.ll_stand_return_btn).setOnClickListener(new PayFailureExitListener(this));
		findViewById(R.id.ll_stand_otherpaybtn).setOnClickListener(new PayFailureOtherCardListener(this));
		findViewById(R.id.ll_stand_modifybtn).setOnClickListener(new PayFailureModifyCardListener(this));
	}
}
