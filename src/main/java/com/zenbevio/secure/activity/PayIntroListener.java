/*
 * Forwards taps on the PayIntro screen to the activity's proceed method.
 */
package com.zenbevio.secure.activity;

import android.view.View;

class PayIntroListener implements View.OnClickListener {
	final PayIntro activity;

	PayIntroListener(PayIntro activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.proceed();
	}
}
