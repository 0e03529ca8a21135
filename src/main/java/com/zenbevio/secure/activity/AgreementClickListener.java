/*
 * Opens the Agreement screen from PaySendSMS on a click. It starts it as a sub-activity whose
 * result returns under request code 1, using a slide transition.
 */
package com.zenbevio.secure.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.zenbevio.secure.R;

final class AgreementClickListener implements OnClickListener {

  private final PaySendSMS main;

  AgreementClickListener(PaySendSMS main) {
    this.main = main;
  }

  @Override
  public void onClick(View v) {
    Intent i = new Intent(main, Agreement.class);
    main.startActivityForResult(i, 1);
    main.overridePendingTransition(R.anim.ll_stand_slide_left,
        R.anim.ll_stand_slide_right);
  }
}
