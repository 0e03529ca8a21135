/*
 * Submits a payment from the pay-password dialog. An empty or invalid password only shows a toast.
 * Otherwise, the password is passed twice through PayMain's cipher, stored on the card, and the
 * card is paid.
 */
package com.zenbevio.secure.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.zenbevio.secure.domain.BankCard;
import com.zenbevio.secure.util.BankCardUtil;
import com.zenbevio.secure.util.InputValidator;

final class PayPwdConfirmListener implements OnClickListener {

  private final PayMain main;
  private final BankCard card;

  PayPwdConfirmListener(PayMain main, BankCard card) {
    this.main = main;
    this.card = card;
  }

  @Override
  public void onClick(View view) {
    // The empty check runs first, so the validator only sees non-empty text.
    if (BankCardUtil.isEmpty(main.payPwdEdit.getText().toString())
        || !InputValidator.isValidPayPwd(main.payPwdEdit.getText().toString())) {
      Toast.makeText(main, "请输入正确的支付密码", Toast.LENGTH_LONG).show();
    } else {
      card.setId_card(card.getId_card());
      // The result of the inner encrypt call is itself encrypted before it is set on the card.
      card.setPay_passwd(main.cipher.encrypt(
          main.cipher.encrypt(main.payPwdEdit.getText().toString())));
      main.payByCard(card);
    }
  }
}
