/*
 * Confirms unbinding of one bank card row. It dismisses the dialog, reads the agreement number
 * from the row view, notes the row position in PayMain and shakes the row. It then unbinds the
 * card, or warns if the number is empty.
 */
package com.zenbevio.secure.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.secure.R;
import com.zenbevio.secure.util.BankCardUtil;

final class BankUnbindClickListener implements OnClickListener {

  private final PayMain main;
  private final Dialog dialog;
  private final View view;
  private final int position;

  BankUnbindClickListener(PayMain main, Dialog dialog,
      View view, int position) {
    this.main = main;
    this.dialog = dialog;
    this.view = view;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    dialog.dismiss();
    // Read from the row view captured at construction, not from the clicked button; the onClick
    // parameter shadows the field, hence this.view.
    String agreement_no =
        ((TextView) this.view.findViewById(R.id.ll_stand_agreement_no))
            .getText().toString();
    // Set before the empty check, so it changes even when no unbind call follows.
    main.removePosition = position;
    Animation shake =
        AnimationUtils.loadAnimation(main, R.anim.ll_stand_shake);
    this.view.findViewById(R.id.ll_stand_bank_card_bg).startAnimation(shake);
    if (!BankCardUtil.isEmpty(agreement_no)) {
      main.unbindCard(agreement_no);
    } else {
      Toast.makeText(main, "解绑银行卡签约号为空", Toast.LENGTH_LONG).show();
    }
  }
}
