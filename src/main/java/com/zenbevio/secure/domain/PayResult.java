/*
 * Holds the outcome of a payment as a serializable bean. Its ret_code and ret_msg can be seeded
 * from an ErrorCodes value or from two strings, while the order, bill, amount, settlement and
 * signature fields are filled later through setters. The constructors set only the code and
 * message, so every other field stays null until its setter runs.
 */
package com.zenbevio.secure.domain;

import com.zenbevio.secure.util.ErrorCodes;

import java.io.Serializable;

public class PayResult implements Serializable {

	private static final long serialVersionUID = 1L;
	private String ret_code;
	private String ret_msg;
	
	private String oid_partner;

	private String dt_order;

	private String no_order;

	private String oid_paybill;

	private String money_order;

	private String result_pay;

	private String settle_date;

	private String info_order;

	private String sign_type;

	/**
	 * Stored and returned as text; nothing in this class checks it against sign_type or the other
	 * fields.
	 */
	private String sign;

	/**
	 * Leaves every field null, for use where all values arrive through setters.
	 */
	public PayResult() {

	}

	/**
	 * Takes only the code and message from errorCodes; a null argument throws NullPointerException
	 * at the first call.
	 */
	public PayResult(ErrorCodes errorCodes) {
		this.ret_code = errorCodes.getCode();
		this.ret_msg = errorCodes.getMessage();
	}

	/**
	 * Stores both strings as given, null included, without checking them.
	 */
	public PayResult(String ret_code, String ret_msg) {
		this.ret_code = ret_code;
		this.ret_msg = ret_msg;
	}

	public String getDt_order() {
		return dt_order;
	}

	public String getInfo_order() {
		return info_order;
	}

	public String getMoney_order() {
		return money_order;
	}

	public String getNo_order() {
		return no_order;
	}

	public String getOid_partner() {
		return oid_partner;
	}

	public String getOid_paybill() {
		return oid_paybill;
	}

	public String getResult_pay() {
		return result_pay;
	}

	public String getRet_code() {
		return ret_code;
	}

	public String getRet_msg() {
		return ret_msg;
	}

	public String getSettle_date() {
		return settle_date;
	}

	public String getSign() {
		return sign;
	}

	public String getSign_type() {
		return sign_type;
	}

	public void setDt_order(String dt_order) {
		this.dt_order = dt_order;
	}

	public void setInfo_order(String info_order) {
		this.info_order = info_order;
	}

	public void setMoney_order(String money_order) {
		this.money_order = money_order;
	}

	public void setNo_order(String no_order) {
		this.no_order = no_order;
	}

	public void setOid_partner(String oid_partner) {
		this.oid_partner = oid_partner;
	}

	public void setOid_paybill(String oid_paybill) {
		this.oid_paybill = oid_paybill;
	}

	public void setResult_pay(String result_pay) {
		this.result_pay = result_pay;
	}

	public void setRet_code(String ret_code) {
		this.ret_code = ret_code;
	}

	public void setRet_msg(String ret_msg) {
		this.ret_msg = ret_msg;
	}

	public void setSettle_date(String settle_date) {
		this.settle_date = settle_date;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}
}
