/*
 * Handles the forgot-pattern choice in the PatternLock dialog by closing the dialog and opening
 * the ID-card check screen for pattern recovery.
 */
package com.zenbevio.secure.activity;

import android.content.Intent;
import android.view.View;

import com.zenbevio.secure.R;

class ForgetPatternClickListener implements View.OnClickListener {
	final PatternLock activity;

	ForgetPatternClickListener(PatternLock activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		Intent intent = new Intent(activity, PayAuthIdCard.class);
		intent.putExtra("auth_idcard_title", "找回手势密码");
		intent.putExtra("PAY_CARD_REQ", activity.payCardReq);
		// Request code 3 identifies this launch when the result returns to PatternLock; the stored
		// payCardReq field is forwarded as it is.
		activity.startActivityForResult(intent, 3);
		activity.overridePendingTransition(R.anim.ll_stand_slide_in_up,
				R.anim.ll_stand_slide_out_down);
	}
}
