/*
 * Shows the about page in the shared web-view layout with its own title, and gives the back
 * button's listener this activity.
 */
package com.zenbevio.secure.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenbevio.secure.R;
import com.zenbevio.secure.common.BaseActivity;

/**
 * About the checkout.
 */
public class PayIntro extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_stand_webview);
		((TextView) findViewById(R.id.ll_stand_title_text)).setText(R.string.ll_stand_about_title);
		findViewById(R.id.ll_stand_btn_back).setOnClickListener(new PayIntroListener(this));
	}

	/**
	 * Only finishes the screen, returning to whatever opened it.
	 */
	void proceed() {
		finish();
	}
}
