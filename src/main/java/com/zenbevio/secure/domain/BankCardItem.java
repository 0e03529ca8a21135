/*
 * Plain public-field record for one entry of the cached bank list, built by
 * BankCardCacheList.formJson and read through getters.
 */
package com.zenbevio.secure.domain;

public class BankCardItem {
	public String bankcode;
	public String bankname;
	public String icon_md5;
	/**
	 * Set to 0 or 1 by formJson according to the array the entry came from.
	 */
	public String card_type;

	/**
	 *  1为信用卡,0为借记卡
	 * @return
	 */
	public String getCardType() {
		return card_type;
	}

	public String getCode() {
		return bankcode;
	}
	
	public String getIconMd5() {
		return icon_md5;
	}

	public String getName() {
		return bankname;
	}
}
