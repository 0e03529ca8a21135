/*
 * Ends a payment attempt that runs too long. When the countdown finishes, the plugin receives a
 * connection-exception result and is closed; ticks do nothing.
 */
package com.zenbevio.secure.activity;

import android.os.CountDownTimer;

import com.zenbevio.secure.domain.PayResult;
import com.zenbevio.secure.util.ErrorCodes;

class PayTimeoutTimer extends CountDownTimer {

	final Plugin plugin;

	public PayTimeoutTimer(Plugin plugin, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.plugin = plugin;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		PayResult payResult = new PayResult(
				ErrorCodes.CONN_EXCPTION);
		plugin.returnResult(payResult);
		plugin.finish();		
	}
}
