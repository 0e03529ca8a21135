/*
 * Checks an 18-character id number. The first seventeen digits are multiplied by their weights and
 * summed, and sum % 11 picks the expected last character from CHECK_CODES. That character is
 * compared with the last one, ignoring case.
 */
package com.zenbevio.secure.util;

/**
 * Checks an 18-digit resident id card number against its check digit.
 */
public class IdCardValidator {
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";
	private static final IdCardValidator INSTANCE = new IdCardValidator();

	public static IdCardValidator getInstance() {
		return INSTANCE;
	}

	public boolean isValid(String idCard) {
		if (idCard == null || !idCard.matches("\\d{17}[0-9xX]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
		}
		// A remainder of 2 picks 'X', so a lowercase 'x' passes as well.
		return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
	}
}
