/*
 * Expands or collapses PayMain's trader info block on each click and swaps the up and down arrows
 * to match.
 */
package com.zenbevio.secure.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class ToggleVisibilityClickListener implements OnClickListener {

  private final PayMain main;

  ToggleVisibilityClickListener(PayMain main) {
    this.main = main;
  }

  @Override
  public void onClick(View v) {
    // Any state other than VISIBLE, including INVISIBLE, counts as collapsed, so the block is
    // expanded.
    if (main.traderInfoLayout.getVisibility() == View.VISIBLE) {
      main.traderInfoLayout.setVisibility(View.GONE);
      main.arrowUpImage.setVisibility(View.GONE);
      main.arrowDownImage.setVisibility(View.VISIBLE);
    } else {
      main.traderInfoLayout.setVisibility(View.VISIBLE);
      main.arrowUpImage.setVisibility(View.VISIBLE);
      main.arrowDownImage.setVisibility(View.GONE);
    }
  }
}
