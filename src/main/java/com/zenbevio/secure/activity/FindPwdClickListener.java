/*
 * Serves both buttons of FindPwdSendSMS, telling them apart by view identity. Resend sends a new
 * SMS code and restarts a 60-second countdown; confirm checks the typed code, then verifies it or
 * shows a hint.
 */
package com.zenbevio.secure.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.zenbevio.secure.R;
import com.zenbevio.secure.util.BankCardUtil;

final class FindPwdClickListener implements OnClickListener {

  private final FindPwdSendSMS main;

  FindPwdClickListener(FindPwdSendSMS sendSMS) {
    this.main = sendSMS;
  }

  @Override
  public void onClick(View v) {
    if (v == main.resendButton) { // 重新发送短信
      // Spaces are stripped from the stored card number before shortCardNo.
      main.sendSmsCode(main.bankCard.getBind_phone(),
        BankCardUtil.shortCardNo(main.bankCard.getCard_no().replaceAll(" ", "")));
      // 60000 ms in total with 1000 ms ticks, so the countdown updates once a second for one
      // minute.
      main.resendTimer = new ResendSmsTimer(main, 60000, 1000);
      main.startCountDown();
    } else if (v == main.confirmButton) { // 提交短信验证码
      // An invalid code never reaches verifySmsCode; only a toast appears.
      if (main.isSmsCodeValid(main.smsCodeEdit.getText().toString())) {
        main.verifySmsCode(main.bankCard.getBind_phone(), main.smsCodeEdit
                .getText().toString());
      } else {
        Toast.makeText(main, R.string.ll_stand_smscode_valid, Toast.LENGTH_LONG)
            .show();
      }
    }
  }
}
