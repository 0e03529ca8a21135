/*
 * Shows the unknown-outcome page; its return and intro buttons act through their listener classes.
 * PaySendSMS opens it with request code 16 and, on RESULT_OK, answers PayMain with pay_exception.
 */
package com.zenbevio.secure.activity;

import android.os.Bundle;

import com.zenbevio.secure.R;
import com.zenbevio.secure.common.BaseActivity;

/**
 * The payment's outcome is unknown (999997/999996); returning ends the payment.
 */
public class PayException extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_stand_pay_exception);
		findViewById(R.id.ll_stand_payexcep_return_btn).setOnClickListener(
				new PayExceptionReturnListener(this));
		findViewById(R.id.ll_stand_pay_excep_introbtn).setOnClickListener(
				new PayExceptionIntroListener(this));
	}
}
