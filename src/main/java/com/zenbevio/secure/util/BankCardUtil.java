package com.zenbevio.secure.util;

import java.util.Calendar;

/**
 * Card number and expiry date helpers for the new-card form.
 */
public class BankCardUtil {

	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	/**
	 * The last four digits of a card number, the part the server knows a card by.
	 */
	public static String shortCardNo(String cardNo) {
		if (cardNo == null) {
			return "";
		}
		String digits = cardNo.replaceAll(" ", "");
		return digits.length() <= 4 ? digits : digits.substring(digits.length() - 4);
	}

	/**
	 * Keeps the digits and groups them by four: "6222000011" gives "6222 0000 11".
	 */
	public static String formatCardNo(String cardNo) {
		String digits = cardNo.replaceAll("\\D", "");
		StringBuilder formatted = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				formatted.append(' ');
			}
			formatted.append(digits.charAt(i));
		}
		return formatted.toString();
	}

	/**
	 * Turns the picker's "yyyyMM" into the card's "MMyy"; any other text gives "".
	 */
	public static String formatValidDate(String date) {
		if (date == null || !date.matches("\\d{4}(0[1-9]|1[0-2])")) {
			return "";
		}
		return date.substring(4, 6) + date.substring(2, 4);
	}

	/**
	 * The year of a "yyyyMM" date, or the calendar's year when the text is no such date.
	 */
	public static int parseYear(String date, Calendar calendar) {
		return formatValidDate(date).length() == 0 ? calendar.get(Calendar.YEAR)
				: Integer.parseInt(date.substring(0, 4));
	}

	/**
	 * The month (0 for January) of a "yyyyMM" date, or the calendar's month when the text is no
	 * such date.
	 */
	public static int parseMonth(String date, Calendar calendar) {
		return formatValidDate(date).length() == 0 ? calendar.get(Calendar.MONTH)
				: Integer.parseInt(date.substring(4, 6)) - 1;
	}
}
