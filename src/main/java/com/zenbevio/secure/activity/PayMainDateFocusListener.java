/*
 * When the card end-date field gains focus, replaces the keyboard with a custom date picker seeded
 * from the field's current text and the shared calendar. The picker is built fresh each time and
 * stored on PayMain, and its selection goes to the activity's dateSetListener.
 */
package com.zenbevio.secure.activity;

import android.text.InputType;
import android.view.View;

import java.util.Calendar;

import com.zenbevio.secure.util.BankCardUtil;
import com.zenbevio.secure.widget.LLCustomerDatePickerDialog;

class PayMainDateFocusListener implements View.OnFocusChangeListener {
	final PayMain activity;

	PayMainDateFocusListener(PayMain activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.hideKeyboard();
			// TYPE_NULL stops the soft keyboard from opening for this field.
			activity.creditEndDateEdit.setInputType(InputType.TYPE_NULL);
			String txt_date = activity.creditEndDateEdit.getText().toString().trim();

			// Any open picker is dismissed first, so repeated focus changes never stack two
			// dialogs.
			if (activity.datePickerDialog != null && activity.datePickerDialog.isShowing())
				activity.datePickerDialog.dismiss();

			int year = BankCardUtil.parseYear(txt_date, activity.calendar);
			int month = BankCardUtil.parseMonth(txt_date, activity.calendar);
			activity.datePickerDialog = new LLCustomerDatePickerDialog(activity,
					activity.dateSetListener, year, month,
					activity.calendar.get(Calendar.DAY_OF_MONTH));
			activity.datePickerDialog.show();
		}
	}
}
