package com.zenbevio.secure.widget;

import android.content.Context;

// SKELETON: filled by the new-card issue.
public class LLCustomerDatePickerDialog extends LLDatePickerDialog {

	public LLCustomerDatePickerDialog(Context context, OnDateSetListener listener, int year,
			int month, int dayOfMonth) {
		super(context, listener, year, month, dayOfMonth);
	}
}
