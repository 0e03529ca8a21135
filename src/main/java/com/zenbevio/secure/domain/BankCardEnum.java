/*
 * Fixed table of banks, each with an eight-digit code, display name, drawable logo, debit and
 * credit flags and a service phone number. The static helpers scan values() in declaration order.
 * getCodeByName and the two flag checks need an exact match, while the logo, name and phone
 * lookups compare only the first four characters of the code. getCreditList and getDebitList build
 * a new list on each call from the constants whose flag is set.
 */
package com.zenbevio.secure.domain;

import com.zenbevio.secure.R;

import java.util.ArrayList;
import java.util.List;

public enum BankCardEnum {
	/**
	 * 中国工商银行
	 */
	BANK_ICBC("01020000", "中国工商银行", R.drawable.b_01020000, false, true,
			"95588"),

	/**
	 * 农业银行
	 */
	BANK_ABC("01030000", "中国农业银行", R.drawable.b_01030000, true, true, "95599"),

	/**
	 * 中国银行
	 */
	BANK_BOC("01040000", "中国银行", R.drawable.b_01040000, false, true, "95566"),

	/**
	 * 中国建设银行
	 */
	BANK_CCB("01050000", "中国建设银行", R.drawable.b_01050000, true, true, "95533"),

	/**
	 * 中国交通银行
	 */
	BANK_COMM("03010000", "中国交通银行", R.drawable.b_03010000, true, true, "95559"),

	/**
	 * 中国邮政储蓄银行
	 */
	BANK_PSBC("01000000", "邮储银行", R.drawable.b_01000000, true, true, "95580"),

	/**
	 * 中信银行
	 */
	BANK_CITIC("03020000", "中信银行", R.drawable.b_03020000, true, true, "95558"),

	/**
	 * 光大银行
	 */
	BANK_CEB("03030000", "光大银行", R.drawable.b_03030000, true, true, "95595"),

	/**
	 * 华夏银行
	 */
	BANK_HXB("03040000", "华夏银行", R.drawable.b_63040000, false, true, "95577"),

	/**
	 * 民生银行
	 */
	BANK_CMDC("03050000", "民生银行", R.drawable.b_03050000, true, true, "95568"),

	/**
	 * 广发银行
	 */
	BANK_CGB("03060000", "广发银行", R.drawable.b_03060000, false, true, "95508"),

	/**
	 * 招商银行
	 */
	BANK_CMB("03080000", "招商银行", R.drawable.b_03080000, false, true, "95555"),

	/**
	 * 兴业银行
	 */
	BANK_CIB("03090000", "兴业银行", R.drawable.b_03090010, true, true, "95561"),

	/**
	 * 平安银行
	 */
	BANK_SPDB("03070000", "平安银行", R.drawable.b_03070000, true, true, "95511"),

	/**
	 * 浦发银行
	 */
	BANK_PAYH("03100000", "浦发银行", R.drawable.b_03100000, true, true, "95528"),

	/**
	 * 北京银行
	 */
	BANK_BOBJ("04031000", "北京银行", R.drawable.b_64031000, false, true, "95526"),

	/**
	 * 徽商银行
	 */
	BANK_HSBANK("04403600", "徽商银行", R.drawable.b_04403600, true, false,
			"400-889-6588"),

	/**
	 * 江苏银行
	 */
	BANK_JSBANK("05083000", "江苏银行", R.drawable.b_05083000, true, false,
			"400-869-6098"),

	/**
	 * 金华银行
	 */
	BANK_JHBANK("04263380", "金华银行", R.drawable.b_04263380, true, true,
			"400-711-6668"),

	/**
	 * 南京银行
	 */
	BANK_NJBANK("04243010", "南京银行", R.drawable.b_04243010, true, false,
			"400-889-6400"),

	/**
	 * 宁波银行
	 */
	BANK_NBBANK("04083320", "宁波银行", R.drawable.b_64083320, false, true, "96528"),

	/**
	 * 上海银行
	 */
	BANK_SHBANK("04012900", "上海银行", R.drawable.b_04012900, false, true, "95594"),

	/**
	 * 温州银行
	 */
	BANK_WZBANK("04123330", "温州银行", R.drawable.b_04123330, true, true, "96699");

	/**
	 * bank code
	 */
	private String code;
	/**
	 * bank name
	 */
	private String name;

	/**
	 * logo id
	 */
	private int logo;

	/**
	 * 是否需要借记
	 */
	private boolean isNeedDebit;

	/**
	 * 是否需要信用
	 */
	private boolean isNeedCredit;

	/**
	 * Kept as given: some are five-digit numbers and others hyphenated 400 numbers, so callers
	 * should not assume one format.
	 */
	private String tel;

	/**
	 * Runs once per constant at class load; no method here changes the fields afterwards.
	 */
	BankCardEnum(String code, String name, int logo, boolean isNeedDebit,
			boolean isNeedCredit, String tel) {
		this.code = code;
		this.name = name;
		this.logo = logo;
		this.isNeedDebit = isNeedDebit;
		this.isNeedCredit = isNeedCredit;
		this.tel = tel;
	}

	public static String getCodeByName(String name) {
		// Every constant's name is at least four characters long, so this guard only returns early
		// for inputs that could not match anyway, null included.
		if (name == null || name.length() < 4) {
			return "";
		}

		BankCardEnum[] items = BankCardEnum.values();
		for (BankCardEnum item : items) {
			if (item.name.equals(name)) {
				return item.getCode();
			}
		}

		return "";
	}

	/**
	 * With the present constants this yields 20 entries, leaving out the three whose credit flag
	 * is false. The list holds enum constants, not BankCardItem.
	 */
	public static List getCreditList() {
		List<BankCardEnum> creditList = new ArrayList<BankCardEnum>();
		BankCardEnum[] items = BankCardEnum.values();
		for (BankCardEnum item : items) {
			if (item.isNeedCredit) {
				creditList.add(item);
			}
		}

		return creditList;
	}

	/**
	 * With the present constants this yields 15 entries, since eight constants have the debit flag
	 * false.
	 */
	public static List getDebitList() {
		List<BankCardEnum> debitList = new ArrayList<BankCardEnum>();
		BankCardEnum[] items = BankCardEnum.values();
		for (BankCardEnum item : items) {
			if (item.isNeedDebit) {
				debitList.add(item);
			}
		}

		return debitList;
	}

	public static int getLogoByCode(String code) {
		// The guard keeps substring(0, 4) below from throwing on input shorter than four
		// characters.
		if (code == null || code.length() < 4) {
			return 0;
		}

		BankCardEnum[] items = BankCardEnum.values();
		for (BankCardEnum item : items) {
			// Four-character prefixes are distinct across the constants, so at most one can match.
			// For example, 04089999 has prefix 0408 and returns the logo of BANK_NBBANK.
			if (item.code.substring(0, 4).equals(code.substring(0, 4))) {
				return item.getLogo();
			}
		}

		return 0;
	}

	/**
	 * Same prefix rule as getLogoByCode; for example, 01029999 returns the name of BANK_ICBC.
	 */
	public static String getNameByCode(String code) {
		if (code == null || code.length() < 4) {
			return "";
		}

		BankCardEnum[] items = BankCardEnum.values();
		for (BankCardEnum item : items) {
			if (item.code.substring(0, 4).equals(code.substring(0, 4))) {
				return item.getName();
			}
		}

		return "";
	}

	/**
	 * Same prefix rule; an unmatched prefix gives an empty string rather than null.
	 */
	public static String getTelByCode(String code) {
		if (code == null || code.length() < 4) {
			return "";
		}

		BankCardEnum[] items = BankCardEnum.values();
		for (BankCardEnum item : items) {
			if (item.code.substring(0, 4).equals(code.substring(0, 4))) {
				return item.getTel();
			}
		}

		return "";
	}

	/**
	 * Unlike the prefix lookups this needs the full code, so 01029999 returns false even though
	 * getNameByCode would match BANK_ICBC.
	 */
	public static boolean isNeedCredit(String code) {
		if (code == null) {
			return false;
		}

		BankCardEnum[] items = BankCardEnum.values();
		for (BankCardEnum item : items) {
			if (item.code.equals(code)) {
				return item.isNeedCredit;
			}
		}

		return false;
	}

	/**
	 * Full-code match as in isNeedCredit; an unknown code is treated as false.
	 */
	public static boolean isNeedDebit(String code) {
		if (code == null) {
			return false;
		}

		BankCardEnum[] items = BankCardEnum.values();
		for (BankCardEnum item : items) {
			if (item.code.equals(code)) {
				return item.isNeedDebit;
			}
		}

		return false;
	}

	public String getCode() {
		return code;
	}

	public int getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}
}
