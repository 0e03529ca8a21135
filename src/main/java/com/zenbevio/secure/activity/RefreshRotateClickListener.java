/*
 * Restarts PayMain's page on a click. It spins the refresh button with an endless rotation, then
 * calls initPay.
 */
package com.zenbevio.secure.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

final class RefreshRotateClickListener implements OnClickListener {
  private final PayMain main;

  RefreshRotateClickListener(PayMain main) {
    this.main = main;
  }

  @Override
  public void onClick(View v) {
    // Rotates from 0 to 360 degrees about the view's own center, since both pivots are 0.5 of its
    // size.
    main.loadingAnimation =
        new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
    main.loadingAnimation.setRepeatCount(Animation.INFINITE);
    main.loadingAnimation.setRepeatMode(Animation.RESTART);
    // One full turn per 1000 ms at constant speed, starting again from 0 on each cycle.
    main.loadingAnimation.setDuration(1000);
    main.loadingAnimation.setInterpolator(new LinearInterpolator());
    main.refreshButton.startAnimation(main.loadingAnimation);
    main.loadingAnimation.startNow();
    // 重新初始化页面
    main.initPay();
  }
}
