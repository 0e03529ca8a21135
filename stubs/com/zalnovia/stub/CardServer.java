package com.zalnovia.stub;

/**
 * Stand-in for the phone-card server. Filled by the phone-card issue.
 */
public final class CardServer {

	synchronized int handle(String rawQuery) {
		return 0;
	}
}
