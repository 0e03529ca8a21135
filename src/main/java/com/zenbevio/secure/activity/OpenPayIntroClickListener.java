/*
 * Opens the PayIntro screen from the PatternLock screen and expects a result back under request
 * code 18.
 */
package com.zenbevio.secure.activity;

import android.content.Intent;
import android.view.View;

class OpenPayIntroClickListener implements View.OnClickListener {
	final PatternLock activity;

	OpenPayIntroClickListener(PatternLock activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, PayIntro.class);
		activity.startActivityForResult(intent, 18);
	}
}
