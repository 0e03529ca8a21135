package com.zenbevio.secure.widget;

import android.app.AlertDialog;
import android.content.Context;

// SKELETON: filled by the new-card issue.
public class LLDatePickerDialog extends AlertDialog {

	public interface OnDateSetListener {
		void onDateSet(LLDatePicker view, int year, int month, int dayOfMonth);
	}

	public LLDatePickerDialog(Context context, OnDateSetListener listener, int year, int month,
			int dayOfMonth) {
		super(context);
	}
}
