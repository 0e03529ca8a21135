/*
 * Switches PayMain to its binding panel: the binding stub becomes visible, while the not-binding
 * stub and its cancel button are removed from the layout.
 */
package com.zenbevio.secure.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class ShowPanelClickListener implements OnClickListener {

  private final PayMain main;

  ShowPanelClickListener(PayMain main) {
    this.main = main;
  }

  @Override
  public void onClick(View v) {
    main.bindingStub.setVisibility(View.VISIBLE);
    main.notBindingStub.setVisibility(View.GONE);
    main.nobindCancelButton.setVisibility(View.GONE);
  }
}
