/*
 * Collects the fields of one payment order as a mutable, serializable bean built on
 * SecureBaseBean. Callers fill it through the setters, and each getter hands back exactly what was
 * stored. Every field except pay_timestamp is a String. Nothing here validates, formats or links
 * one field to another, so order number, amount and signature values arrive in whatever form the
 * caller chose.
 */
package com.zenbevio.secure.domain;

import java.io.Serializable;

public class PayRequest extends SecureBaseBean implements Serializable {

	/**
	 * Kept at 1, so serialized requests stay readable while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String oid_partner;

	private String no_order;

	private String dt_order;

	private String name_goods;

	private String info_order;

	/**
	 * The amount is held as text; no parsing or range check happens in this class.
	 */
	private String money_order;

	private String notify_url;

	private String valid_order;

	private String oid_userno;

	private String force_bank;

	private String busi_partner;

	private String pay_type;

	/**
	 * Stored independently of force_bank; the class enforces no relation between the two.
	 */
	private String bank_code;

	private String pay_chnl;

	/**
	 * The only non-String field; as a primitive it is 0, never null, until setPay_timestamp is
	 * called.
	 */
	private long pay_timestamp;

	/**
	 * Paired with partner_sign_type; the bean stores both as given and computes no signature
	 * itself.
	 */
	private String partner_sign;

	private String partner_sign_type;

	public String getBank_code() {
		return bank_code;
	}

	public String getBusi_partner() {
		return busi_partner;
	}

	public String getDt_order() {
		return dt_order;
	}

	public String getForce_bank() {
		return force_bank;
	}

	public String getInfo_order() {
		return info_order;
	}

	public String getMoney_order() {
		return money_order;
	}

	public String getName_goods() {
		return name_goods;
	}

	public String getNo_order() {
		return no_order;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public String getOid_partner() {
		return oid_partner;
	}

	public String getOid_userno() {
		return oid_userno;
	}

	public String getPartner_sign() {
		return partner_sign;
	}

	public String getPartner_sign_type() {
		return partner_sign_type;
	}

	public String getPay_chnl() {
		return pay_chnl;
	}

	public long getPay_timestamp() {
		return pay_timestamp;
	}

	public String getPay_type() {
		return pay_type;
	}

	public String getValid_order() {
		return valid_order;
	}

	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}

	public void setBusi_partner(String busi_partner) {
		this.busi_partner = busi_partner;
	}

	public void setDt_order(String dt_order) {
		this.dt_order = dt_order;
	}

	public void setForce_bank(String force_bank) {
		this.force_bank = force_bank;
	}

	public void setInfo_order(String info_order) {
		this.info_order = info_order;
	}

	public void setMoney_order(String money_order) {
		this.money_order = money_order;
	}

	public void setName_goods(String name_goods) {
		this.name_goods = name_goods;
	}

	public void setNo_order(String no_order) {
		this.no_order = no_order;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public void setOid_partner(String oid_partner) {
		this.oid_partner = oid_partner;
	}

	public void setOid_userno(String oid_userno) {
		this.oid_userno = oid_userno;
	}

	public void setPartner_sign(String partner_sign) {
		this.partner_sign = partner_sign;
	}

	public void setPartner_sign_type(String partner_sign_type) {
		this.partner_sign_type = partner_sign_type;
	}

	public void setPay_chnl(String pay_chnl) {
		this.pay_chnl = pay_chnl;
	}

	public void setPay_timestamp(long pay_timestamp) {
		this.pay_timestamp = pay_timestamp;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public void setValid_order(String valid_order) {
		this.valid_order = valid_order;
	}
}
