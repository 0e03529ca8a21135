package com.zalnovia.pay.lianliantong;

import org.json.JSONObject;

/**
 * Checks the sign of a checkout result against its other fields under the merchant's key.
 */
public class ResultChecker {
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private static final String MD5_KEY = "YOUR_MD5_KEY";

	private final String content;

	public ResultChecker(String content) {
		this.content = content;
	}

	/**
	 * ret_code and ret_msg are the checkout's own status and not signed.
	 */
	public int checkSign() {
		JSONObject result = BaseHelper.string2JSON(content);
		String sign = result.optString("sign");
		result.remove("ret_code");
		result.remove("ret_msg");
		String expected = Md5Algorithm.getInstance().sign(BaseHelper.sortParam(result), MD5_KEY);
		return expected.equalsIgnoreCase(sign) ? RESULT_CHECK_SIGN_SUCCEED : RESULT_CHECK_SIGN_FAILED;
	}
}
