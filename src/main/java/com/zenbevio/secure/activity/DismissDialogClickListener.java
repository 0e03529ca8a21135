/*
 * Click handler that closes whichever dialog the PatternLock screen holds in its dialog field,
 * which is read at the moment of the click.
 */
package com.zenbevio.secure.activity;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
	final PatternLock activity;

	DismissDialogClickListener(PatternLock activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
