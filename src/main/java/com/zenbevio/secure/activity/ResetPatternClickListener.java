/*
 * Handles the reset control on the PatternLock screen in two modes, chosen by comparing the hint
 * text with the reset-pattern string. If they match, the user starts a new pattern from scratch;
 * otherwise the tap opens ID-card recovery.
 */
package com.zenbevio.secure.activity;

import android.content.Intent;
import android.view.View;

import com.zenbevio.secure.R;
import com.zenbevio.secure.widget.LockPatternView;

class ResetPatternClickListener implements View.OnClickListener {
	final PatternLock activity;

	ResetPatternClickListener(PatternLock activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.getResources().getString(R.string.ll_stand_pattern_resetPattern)
				.equals(activity.patternHintText.getText().toString())) {
			activity.titleText.setText(R.string.ll_stand_pattern_setPattern);
			// Both pattern views go back to Correct mode and are cleared, and the attempt count
			// restarts at zero.
			activity.attemptCount = 0;
			activity.patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
			activity.confirmPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
			activity.patternView.clearPattern();
			activity.confirmPatternView.clearPattern();
		} else {
			Intent intent = new Intent(activity, PayAuthIdCard.class);
			intent.putExtra("auth_idcard_title", "找回手势密码");
			// Unlike the forgot-pattern dialog, this path builds a fresh request through
			// buildPayCardReq; request code 3 marks the result.
			intent.putExtra("PAY_CARD_REQ", activity.buildPayCardReq());
			activity.startActivityForResult(intent, 3);
			activity.overridePendingTransition(R.anim.ll_stand_slide_in_up,
					R.anim.ll_stand_slide_out_down);
		}
	}
}
