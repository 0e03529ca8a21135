/*
 * Closes the gesture dialog and opens PayAuthIdCard, titled for setting a gesture password. The
 * given card goes under PAY_CARD_REQ, and the result returns under request code 4.
 */
package com.zenbevio.secure.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.zenbevio.secure.R;
import com.zenbevio.secure.domain.BankCard;

final class GesturePwdSetupListener implements OnClickListener {

  private final PayMain main;
  /**
   * The card is fixed when the listener is built, not read from PayMain at click time.
   */
  private final BankCard card;

  GesturePwdSetupListener(PayMain main, BankCard card) {
    this.main = main;
    this.card = card;
  }

  @Override
  public void onClick(View view) {
    main.gestureDialog.dismiss();
    Intent i = new Intent(main, PayAuthIdCard.class);
    i.putExtra("auth_idcard_title", "设置手势密码");
    i.putExtra("PAY_CARD_REQ", card);
    main.startActivityForResult(i, 4);
    main.overridePendingTransition(
        R.anim.ll_stand_slide_in_up,
        R.anim.ll_stand_slide_out_down);
  }
}
