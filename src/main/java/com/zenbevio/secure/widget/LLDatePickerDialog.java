package com.zenbevio.secure.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zenbevio.secure.R;

/**
 * A dialog around an LLDatePicker; OK hands the picked date to the listener.
 */
public class LLDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnDateSetListener {
		void onDateSet(LLDatePicker view, int year, int month, int dayOfMonth);
	}

	private final OnDateSetListener listener;
	private final LLDatePicker datePicker;
	private final int dayOfMonth;

	public LLDatePickerDialog(Context context, OnDateSetListener listener, int year, int month,
			int dayOfMonth) {
		super(context);
		this.listener = listener;
		this.dayOfMonth = dayOfMonth;
		datePicker = new LLDatePicker(context, null);
		datePicker.init(year, month);
		setView(datePicker);
		setButton(BUTTON_POSITIVE, context.getString(R.string.ll_stand_btn_ok), this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The picker shows no day; the day given stays as it was.
		listener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), dayOfMonth);
	}
}
