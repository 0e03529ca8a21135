/*
 * Closes the PatternLock screen when its back control is tapped, with a slide animation.
 */
package com.zenbevio.secure.activity;

import android.view.View;

import com.zenbevio.secure.R;

class LockBackClickListener implements View.OnClickListener {
	final PatternLock activity;

	LockBackClickListener(PatternLock activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		// Called right after finish so that the animation applies to this exit.
		activity.overridePendingTransition(R.anim.ll_stand_slide_in_up,
				R.anim.ll_stand_slide_out_down);
	}
}
