/*
 * Submits a payment from PaySendSMS once the typed SMS code passes isSmsCodeValid, putting the
 * code on the pay card. An invalid code only shows a toast.
 */
package com.zenbevio.secure.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.zenbevio.secure.R;

final class SmsConfirmClickListener implements OnClickListener {

  private final PaySendSMS main;

  SmsConfirmClickListener(PaySendSMS main) {
    this.main = main;
  }

  @Override
  public void onClick(View v) {
    if (main.isSmsCodeValid(main.smsCodeEdit.getText().toString())) {
      // The send button is disabled before submitting; nothing in this class enables it again.
      main.sendButton.setEnabled(false);
      main.payCard.setSms_code(main.smsCodeEdit.getText().toString());
      main.submitPay(main.payCard);
    } else {
      Toast.makeText(main, R.string.ll_stand_smscode_valid, Toast.LENGTH_LONG)
          .show();
    }
  }
}
