package com.zalnovia.pay.lianliantong;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5 signatures of order text under the merchant's key.
 */
public class Md5Algorithm {
	private static final Md5Algorithm INSTANCE = new Md5Algorithm();

	public static Md5Algorithm getInstance() {
		return INSTANCE;
	}

	/**
	 * Lower-case MD5 hex of "content&key=key".
	 */
	public String sign(String content, String key) {
		return DigestUtils.md5Hex(content + "&key=" + key);
	}
}
