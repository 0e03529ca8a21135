/*
 * Shows the service agreement title in the shared web-view layout, and its back button only
 * finishes the screen.
 */
package com.zenbevio.secure.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbevio.secure.R;
import com.zenbevio.secure.common.BaseActivity;

/**
 * The quick-pay service agreement, opened from the SMS page.
 */
public class Agreement extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is the same layout PayIntro uses; only the title text differs.
		setContentView(R.layout.ll_stand_webview);
		((TextView) findViewById(R.id.ll_stand_title_text)).setText(R.string.ll_stand_sp_agreement);
		findViewById(R.id.ll_stand_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
