/*
 * Reacts to a switch between debit and credit card types in PayMain. It clears all five card input
 * fields, then loads the card list for the checked button.
 */
package com.zenbevio.secure.activity;

import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.zenbevio.secure.R;

final class CardTypeCheckedListener implements OnCheckedChangeListener {

  private final PayMain main;

  CardTypeCheckedListener(PayMain main) {
    this.main = main;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    main.cardNoEdit.setText("");
    main.idCardEdit.setText("");
    main.bindPhoneEdit.setText("");
    main.creditEndDateEdit.setText("");
    main.creditBackNoEdit.setText("");
    // Any other id, such as -1 when the group is cleared, leaves the fields blank and loads
    // nothing.
    if (checkedId == R.id.ll_stand_debit_card_rbtn) {
      main.loadDebitCards();
    } else if (checkedId == R.id.ll_stand_credit_card_rbtn) {
      main.loadCreditCards();
    }
  }
}
