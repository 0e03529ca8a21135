/*
 * Fills the paid order's screen from the intent that opened it: the product name, amount and
 * merchant name come as the string extras "p_name", "p_money" and "t_name". Each of the two
 * buttons gets a listener built with this activity. The back key goes through the back button, so
 * both ways out act the same.
 */
package com.zenbevio.secure.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zenbevio.secure.R;
import com.zenbevio.secure.common.BaseActivity;

/**
 * Shows the paid order; either button lets PayMain hand the result to the merchant.
 */
public class PaySuccess extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_stand_pay_success);
		((TextView) findViewById(R.id.ll_stand_pro_name)).setText(getIntent().getStringExtra("p_name"));
		((TextView) findViewById(R.id.ll_stand_pay_money)).setText(getIntent().getStringExtra("p_money"));
		((TextView) findViewById(R.id.ll_stand_trader_name)).setText(getIntent().getStringExtra("t_name"));
		findViewById(R.id.ll_stand_back_btn).setOnClickListener(new BackToMainListener(this));
		findViewById(R.id.ll_stand_paysuccess_btn).setOnClickListener(new ReturnHomeClickListener(this));
	}

	/**
	 * The back key does what the back button does.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// performClick runs the back button's own listener, and returning true stops the
			// default back handling, which would finish the screen, from also running.
			findViewById(R.id.ll_stand_back_btn).performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
