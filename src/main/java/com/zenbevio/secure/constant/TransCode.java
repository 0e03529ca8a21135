package com.zenbevio.secure.constant;

/**
 * The transaction codes sent as "transcode"; the server echoes each one in its answer.
 */
public enum TransCode {
	TRANS_LLWALLET_INIT("2001"),
	TRANS_VERIFYCODE_SEND("2002"),
	TRANS_BANKCARD_PAY("2003"),
	TRANS_BANKCARD_REMOVE("2004"),
	TRANS_IDCARD_AUTH("2005"),
	TRANS_VERIFYCODE_CHECK("2006"),
	TRANS_PAYPWD_SET("2007"),
	TRANS_GESTURE_SET("2008");

	public final String code;

	TransCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
