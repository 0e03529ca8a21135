/*
 * Timer task that posts a message with what equal to 1 to the given handler on each run, so the
 * progress label is updated on the handler's thread rather than the timer thread.
 */
package com.zenbevio.secure.activity;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

/**
 * 进度条延时类
 *
 */
class ProgressTimerTask extends TimerTask {

	final Plugin plugin;
	private final Handler handler;
	
	ProgressTimerTask(Plugin plugin, Handler handler) {
		this.plugin = plugin;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}

}
