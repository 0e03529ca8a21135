/*
 * Opens PayMain's expiry date picker on a click. Year and month are seeded from the text already
 * in the credit end-date field, and the day comes from PayMain's calendar.
 */
package com.zenbevio.secure.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.zenbevio.secure.util.BankCardUtil;
import com.zenbevio.secure.widget.LLCustomerDatePickerDialog;

import java.util.Calendar;

final class DatePickerClickListener implements OnClickListener {

  private final PayMain main;

  DatePickerClickListener(PayMain main) {
    this.main = main;
  }

  @Override
  public void onClick(View v) {
    // The soft keyboard is hidden first, on every click, even when no dialog is then shown.
    main.hideKeyboard();
    String cardEndDate = main.creditEndDateEdit.getText().toString().trim();
    // A new dialog is built only when none exists or the previous one is closed, so a second tap
    // while one is showing does nothing.
    if (main.datePickerDialog == null || !main.datePickerDialog.isShowing()) {
      main.datePickerDialog =
          new LLCustomerDatePickerDialog(main,
                                       main.dateSetListener,
                                       BankCardUtil.parseYear(cardEndDate, main.calendar),
                                       BankCardUtil.parseMonth(cardEndDate, main.calendar),
                                       main.calendar.get(Calendar.DAY_OF_MONTH));
      main.datePickerDialog.show();
    }
  }
}
