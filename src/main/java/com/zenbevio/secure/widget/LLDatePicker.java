/*
 * A year-and-month picker built from two NumberPickers in an inflated layout. Callers use
 * zero-based months while the month wheel shows 1 to 12, so init adds one and getMonth subtracts
 * one.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.zenbevio.secure.R;

import java.util.Calendar;

/**
 * Picks a year (this one and the next twenty) and a month (0 for January).
 */
public class LLDatePicker extends FrameLayout {
	private final NumberPicker yearPicker, monthPicker;

	public LLDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ll_stand_date_picker, this, true);
		yearPicker = (NumberPicker) findViewById(R.id.ll_stand_year);
		monthPicker = (NumberPicker) findViewById(R.id.ll_stand_month);
		// The year is read once, at construction, so the range does not move if the view outlives
		// a change of year.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		yearPicker.setMinValue(year);
		yearPicker.setMaxValue(year + 20);
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
	}

	public void init(int year, int month) {
		yearPicker.setValue(year);
		monthPicker.setValue(month + 1);
	}

	public int getYear() {
		return yearPicker.getValue();
	}

	public int getMonth() {
		return monthPicker.getValue() - 1;
	}
}
