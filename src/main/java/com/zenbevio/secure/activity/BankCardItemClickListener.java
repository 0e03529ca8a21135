/*
 * Handles a tap on a bound bank card in PayMain's list by recording it as the selected card. It
 * then either warns that the card's bank is under maintenance or passes the card to runStep with
 * the stored mod_passwd value.
 */
package com.zenbevio.secure.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.zenbevio.secure.domain.BankCard;
import com.zenbevio.secure.util.PrefUtils;

final class BankCardItemClickListener implements OnItemClickListener {

  private final PayMain main;

  BankCardItemClickListener(PayMain main) {
    this.main = main;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    // Parsed before the card is selected, so a non-numeric mod_passwd throws NumberFormatException
    // and the tap has no further effect.
    int modPasswd = Integer.parseInt(PrefUtils.getString(main.getPayInfo(), "mod_passwd"));
    main.selectedCard = main.getBindCards().get(position);
    if (null != main.cardAdapter && main.cardAdapter.isUnderMaintenance(main.selectedCard)) {
      Toast.makeText(main, "该银行系统维护暂停受理，请使用其它银行卡或稍后重试",
                     Toast.LENGTH_SHORT).show();
    } else {
      main.runStep(modPasswd, main.getBindCards().get(position));
    }
  }
}
