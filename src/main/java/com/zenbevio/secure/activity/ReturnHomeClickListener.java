/*
 * Ends PaySuccess on a click and returns RESULT_OK, with an Intent aimed at PayMain, to the
 * caller; BackToMainListener gives the same result.
 */
package com.zenbevio.secure.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class ReturnHomeClickListener implements OnClickListener {

  private final PaySuccess main;

  ReturnHomeClickListener(PaySuccess main) {
    this.main = main;
  }

  @Override
  public void onClick(View v) {
    Intent i = new Intent(main, PayMain.class);
    main.setResult(Activity.RESULT_OK, i);
    main.finish();
  }
}
