/*
 * Unit tests of BankCardUtil's card number and expiry helpers and of IdCardValidator on fixed
 * inputs.
 */
package com.zenbevio.secure.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class RulesTest {

	@Test
	public void cardNumbersAndExpiryDates() {
		// The space and the letter a are dropped and the digits grouped by four; a short tail
		// stays as it is.
		assertEquals("6222 0200 0011 1127", BankCardUtil.formatCardNo("62220200 0011a1127"));
		assertEquals("6222 0", BankCardUtil.formatCardNo("62220"));
		assertEquals("1127", BankCardUtil.shortCardNo("6222 0200 0011 1127"));
		// yyyyMM becomes MMyy; month 13 or a four-character input gives an empty string.
		assertEquals("1226", BankCardUtil.formatValidDate("202612"));
		assertEquals("", BankCardUtil.formatValidDate("202613"));
		assertEquals("", BankCardUtil.formatValidDate("1226"));
		// Month 4 is May, as Calendar counts from 0. parseMonth counts the same way, so December
		// gives 11, and unreadable input falls back to now's year 2030 or month 4.
		Calendar now = new GregorianCalendar(2030, 4, 1);
		assertEquals(2026, BankCardUtil.parseYear("202612", now));
		assertEquals(11, BankCardUtil.parseMonth("202612", now));
		assertEquals(2030, BankCardUtil.parseYear("", now));
		assertEquals(4, BankCardUtil.parseMonth("2026", now));
	}

	@Test
	public void idCardNeedsEighteenCharactersAndItsCheckDigit() {
		IdCardValidator validator = IdCardValidator.getInstance();
		assertTrue(validator.isValid("11010519491231002X"));
		assertTrue(validator.isValid("11010519491231002x"));
		assertTrue(validator.isValid("440304199001011233"));
		// Only the last character differs from the valid number above, so the check digit decides.
		assertFalse(validator.isValid("440304199001011234"));
		assertFalse(validator.isValid("44030419900101123"));
		assertFalse(validator.isValid(""));
	}
}
