package com.zenbevio.secure.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.zenbevio.secure.util.BankCardUtil;

/**
 * Rewrites the card number field into its formatted form after every edit.
 */
final class FormatTextWatcher implements TextWatcher {

  private final PayMain main;

  FormatTextWatcher(PayMain main) {
    this.main = main;
  }

  @Override
  public void afterTextChanged(Editable s) {
    String cardNo = main.cardNoEdit.getText().toString();
    // setText below fires this watcher again. On that pass the text equals formattedCardNo, so
    // only the cursor moves, which ends the loop.
    if (!main.formattedCardNo.equals(cardNo)) {
      main.formattedCardNo = BankCardUtil.formatCardNo(cardNo); // 获取格式化后的银行卡号
      if (cardNo.length() > 0) {
        main.cardNoEdit.setSelection(cardNo.length() - 1);
      }
      main.cardNoEdit.setText(main.formattedCardNo);
    } else { // 光标置末
      if (cardNo.length() > 0) {
        main.cardNoEdit.setSelection(cardNo.length());
      }
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count,
      int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
}
