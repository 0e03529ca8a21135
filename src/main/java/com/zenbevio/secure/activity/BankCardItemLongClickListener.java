/*
 * Opens PayMain's unbind dialog for the long-pressed card row.
 */
package com.zenbevio.secure.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

final class BankCardItemLongClickListener implements OnItemLongClickListener {

  private final PayMain main;

  BankCardItemLongClickListener(PayMain main) {
    this.main = main;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view,
      int position, long id) {
    main.createUnbindDialog(view, position).show();
    // Returning true consumes the long press, so the list does not also deliver a normal item
    // click.
    return true;
  }
}
