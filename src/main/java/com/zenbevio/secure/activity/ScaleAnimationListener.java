/*
 * Chains a second animation: when the observed animation ends, a scale animation starts on the
 * target view using the stored values. The same factors apply to both axes, and with no pivot
 * given, the scaling is around the view's top-left corner.
 */
package com.zenbevio.secure.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

class ScaleAnimationListener implements Animation.AnimationListener {
	final Plugin plugin;
	private final float startScale;
    private final float endScale;
    private final long duration;
	private final long startOffset;
	private final View target;
	
	ScaleAnimationListener(
		Plugin plugin,
		float startScale,
		float endScale,
		long duration,
		long startOffset,
		View target
	) {
		this.plugin = plugin;
		this.startScale = startScale;
		this.endScale = endScale;
		this.duration = duration;
		this.startOffset = startOffset;
		this.target = target;
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		ScaleAnimation scale = new ScaleAnimation(
				startScale, endScale, 
				startScale, endScale);
		scale.setDuration(duration);
		// fillAfter keeps the final scale on screen once the animation ends.
		scale.setFillAfter(true);
		// Delays the scale after the first animation ends; for example, 200 ms waits that long
		// before scaling.
		scale.setStartOffset(startOffset);
		target.startAnimation(scale);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
