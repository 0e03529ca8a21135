package com.zenbevio.secure.util;

/**
 * Format checks of what the user types.
 */
public class InputValidator {

	/**
	 * An 11-digit mainland mobile number.
	 */
	public static boolean isMobile(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/**
	 * A Chinese name of 2 to 15 characters, a middle dot allowed.
	 */
	public static boolean isValidName(String name) {
		return name != null && name.matches("[\\u4e00-\\u9fa5·]{2,15}");
	}

	/**
	 * 6 to 16 letters or digits.
	 */
	public static boolean isValidPayPwd(String pwd) {
		return pwd != null && pwd.matches("[A-Za-z0-9]{6,16}");
	}
}
