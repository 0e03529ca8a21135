/*
 * Opens the PayIntro screen from the PayException screen and expects a result under request code
 * 18.
 */
package com.zenbevio.secure.activity;

import android.content.Intent;
import android.view.View;

class PayExceptionIntroListener implements View.OnClickListener {
	
	final PayException activity;

	PayExceptionIntroListener(PayException activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, PayIntro.class);
		activity.startActivityForResult(intent, 18);
	}
	
}
