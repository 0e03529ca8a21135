/*
 * Writes the date chosen in the custom dialog into PayMain's end-date field as the year followed
 * by a two-digit month, then closes the dialog.
 */
package com.zenbevio.secure.activity;

import com.zenbevio.secure.widget.LLDatePicker;
import com.zenbevio.secure.widget.LLDatePickerDialog;

class PayMainDateSetListener implements LLDatePickerDialog.OnDateSetListener {
	final PayMain activity;

	PayMainDateSetListener(PayMain activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(LLDatePicker view, int year, int month,
			int dayOfMonth) {
		// The picker's month is zero-based, so index 2 reaches twoDigits as 3.
		activity.creditEndDateEdit.setText(new StringBuilder().append(year).append(
				activity.twoDigits(month + 1)).toString());
		activity.datePickerDialog.dismiss();
	}
}
