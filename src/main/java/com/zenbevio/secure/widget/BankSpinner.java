package com.zenbevio.secure.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenbevio.secure.domain.BankCardItem;

import java.util.ArrayList;

// SKELETON: filled by the new-card issue.
public class BankSpinner extends TextView {

	public BankSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BankCardItem getSelectedItem() {
		return null;
	}

	public void setBankList(ArrayList bankList) {
	}

	public void destroy() {
	}
}
