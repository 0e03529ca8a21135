/*
 * Turns timer messages into a percentage label on the plugin's progress text. Each message with
 * what equal to 1 shows the percent for the current step and then advances the step.
 */
package com.zenbevio.secure.activity;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
	final Plugin plugin;
	private int step = 0;

	ProgressHandler(Plugin plugin) {
		this.plugin = plugin;
	}

	/**
	 * 根据当前步数返回百分比，百分比按照"步数*6"递增，超过15步或超过99时为99
	 * 
	 * @param step
	 *            步数
	 * @return 当前进度(%)
	 */
	private int computePercent(int step) {
		int percent = 99;
		if (step <= 15) {
			percent = step * 6;
			if (percent > 99) {
				percent = 99;
			}
		}
		return percent;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// The post-increment means the first message shows 0% and the second 6%; from step 16
			// onward the label stays at 99%.
			plugin.progressText.setText(computePercent(step++) + "%");
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}

}
