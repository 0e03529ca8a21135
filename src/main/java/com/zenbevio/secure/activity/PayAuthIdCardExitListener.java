/*
 * Handles the exit control of the ID-card check screen the same way as its back control: it
 * reports RESULT_OK with a PayMain intent and closes with a slide animation.
 */
package com.zenbevio.secure.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenbevio.secure.R;

class PayAuthIdCardExitListener implements View.OnClickListener {

	final PayAuthIdCard activity;

	PayAuthIdCardExitListener(PayAuthIdCard activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, PayMain.class);
		// setResult has to run before finish for the caller to see it.
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
		activity.overridePendingTransition(R.anim.ll_stand_slide_in_up,
				R.anim.ll_stand_slide_out_down);
	}
	
}
