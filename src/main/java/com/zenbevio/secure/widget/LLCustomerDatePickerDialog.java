/*
 * The same year-and-month dialog as LLDatePickerDialog, titled with the credit-card end-date hint
 * string; every constructor argument goes straight to the parent.
 */
package com.zenbevio.secure.widget;

import android.content.Context;

import com.zenbevio.secure.R;

/**
 * The date dialog of the credit card's expiry.
 */
public class LLCustomerDatePickerDialog extends LLDatePickerDialog {

	public LLCustomerDatePickerDialog(Context context, OnDateSetListener listener, int year,
			int month, int dayOfMonth) {
		super(context, listener, year, month, dayOfMonth);
		setTitle(R.string.ll_stand_credit_enddate_hint);
	}
}
