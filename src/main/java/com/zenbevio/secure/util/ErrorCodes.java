package com.zenbevio.secure.util;

/**
 * The result codes the checkout hands back to the merchant, with their messages.
 */
public enum ErrorCodes {
	TRANS_SUCC("0000", "交易成功"),
	TRANS_FAILURE("1001", "交易失败"),
	USER_CANCEL("1002", "用户取消支付"),
	CONN_EXCPTION("1003", "网络连接异常"),
	PAY_TIMEOUT("1004", "支付超时，请重新发起支付"),
	RISK_PREVENT("1005", "交易存在风险，已被拒绝"),
	SYSTEM_EXCEPTION("1006", "系统异常");

	private final String code;
	private final String message;

	ErrorCodes(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
