/*
 * A click handler with an empty body, so the view it is set on takes taps and does nothing.
 */
package com.zenbevio.secure.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class PlaceholderClickListener implements OnClickListener {
  private final PayMain main;

  PlaceholderClickListener(PayMain main) {
    this.main = main;
  }

  @Override
  public void onClick(View v) {
  }
}
