package com.zenbevio.secure.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// SKELETON: filled by the security-settings issue.
public class LockPatternView extends View {

	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDisplayMode(DisplayMode displayMode) {
	}

	public void clearPattern() {
	}
}
