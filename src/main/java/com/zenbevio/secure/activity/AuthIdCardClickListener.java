/*
 * Handles a click on PayMain's add-card control. When the stored pay info's flag_signcode is "0",
 * it opens PayAuthIdCard for the last bank card. Otherwise it shows PayMain's not-binding view.
 */
package com.zenbevio.secure.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.zenbevio.secure.R;
import com.zenbevio.secure.util.PrefUtils;

final class AuthIdCardClickListener implements OnClickListener {

  private final PayMain main;

  AuthIdCardClickListener(PayMain main) {
    this.main = main;
  }

  @Override
  public void onClick(View v) {
    if ("0".equals(PrefUtils.getString(main.getPayInfo(),
        "flag_signcode"))) {
      // Disabled before the screen is launched; nothing in this class turns it back on.
      main.addCardButton.setEnabled(false);
      Intent intent = new Intent(main, PayAuthIdCard.class);
      intent.putExtra("auth_idcard_title", "身份验证");
      intent.putExtra("PAY_CARD_REQ", main.lastBankCard());
      main.startActivityForResult(intent, 2);
      main.overridePendingTransition(R.anim.ll_stand_slide_in_up,
          R.anim.ll_stand_slide_out_down);
    } else {
      main.showNotBindingAfterAdd();
    }
  }
}
