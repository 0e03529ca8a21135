/*
 * Holds the order that BaseHelper.toJSONString turns into JSON by reflection, with each field's
 * name as its key. A field left null is dropped, so only the fields whose setters were called
 * reach the checkout.
 */
package com.zalnovia.pay.lianliantong;

/**
 * The order a merchant hands to the secure checkout.
 */
public class PayOrder {
	private String busi_partner;
	private String no_order;
	private String dt_order;
	private String oid_partner;
	private String money_order;
	private String name_goods;
	private String notify_url;
	private String sign_type;
	private String valid_order;
	/**
	 * BaseHelper.sortParam leaves this key out of the text it builds, so it can hold the signature
	 * computed over the other fields.
	 */
	private String sign;

	public void setBusi_partner(String busi_partner) {
		this.busi_partner = busi_partner;
	}

	public void setNo_order(String no_order) {
		this.no_order = no_order;
	}

	public void setDt_order(String dt_order) {
		this.dt_order = dt_order;
	}

	public void setOid_partner(String oid_partner) {
		this.oid_partner = oid_partner;
	}

	public void setMoney_order(String money_order) {
		this.money_order = money_order;
	}

	public void setName_goods(String name_goods) {
		this.name_goods = name_goods;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}

	public void setValid_order(String valid_order) {
		this.valid_order = valid_order;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
