package com.zenbevio.secure.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// SKELETON: filled by the new-card issue.
public class LLDatePicker extends FrameLayout {

	public LLDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
