/*
 * Carries one bank card's details as a mutable, serializable bean. Each field has a plain getter
 * and setter, nothing is validated or derived, and no method reads one field to set another.
 * Amounts, codes, dates and flags other than is_backup are all kept as text, so any parsing or
 * checking has to happen in whoever fills or reads the bean.
 */
package com.zenbevio.secure.domain;

import java.io.Serializable;

public class BankCard implements Serializable {

	
	/**
	 * Fixed at 1, so serialized instances stay readable after edits that keep the field set
	 * compatible; changing field types or removing fields breaks reading older data.
	 */
	private static final long serialVersionUID = 1L;

	private String agreementno;

	private String bank_code;

	private String bank_name;

	private String card_no;

	private String card_no_short;

	private String id_card;

	private String pay_passwd;

	private String user_id;

	/**
	 * The amount is kept as a String; nothing here parses or range-checks it, so its format is
	 * whatever the setter was given.
	 */
	private String pay_money;

	private String bind_phone;

	/**
	 * As a primitive this reads false until set. Its getter is named isIs_backup, which JavaBeans
	 * introspection maps back to a property called is_backup.
	 */
	private boolean is_backup;
	
	private String card_type;
	
	private String sms_code;
	
	private String credit_cv2_code; 
	
	private String credit_valid;
	
	/**
	 * The only numeric field; as a primitive it is 0, never null, until setId is called.
	 */
	private long id;
	

	public String getAgreementno() {
		return agreementno;
	}

	public String getBank_code() {
		return bank_code;
	}

	public String getBank_name() {
		return bank_name;
	}

	public String getBind_phone() {
		return bind_phone;
	}

	public String getCard_no() {
		return card_no;
	}

	public String getCard_no_short() {
		return card_no_short;
	}

	public String getCard_type() {
		return card_type;
	}

	public String getCredit_cv2_code() {
		return credit_cv2_code;
	}

	public String getCredit_valid() {
		return credit_valid;
	}

	public long getId() {
		return id;
	}

	public String getId_card() {
		return id_card;
	}

	public String getPay_money() {
		return pay_money;
	}

	public String getPay_passwd() {
		return pay_passwd;
	}

	public String getSms_code() {
		return sms_code;
	}

	public String getUser_id() {
		return user_id;
	}

	public boolean isIs_backup() {
		return is_backup;
	}

	public void setAgreementno(String agreementno) {
		this.agreementno = agreementno;
	}

	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public void setBind_phone(String bind_phone) {
		this.bind_phone = bind_phone;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public void setCard_no_short(String card_no_short) {
		this.card_no_short = card_no_short;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	public void setCredit_cv2_code(String credit_cv2_code) {
		this.credit_cv2_code = credit_cv2_code;
	}

	public void setCredit_valid(String credit_valid) {
		this.credit_valid = credit_valid;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setId_card(String id_card) {
		this.id_card = id_card;
	}

	public void setIs_backup(boolean is_backup) {
		this.is_backup = is_backup;
	}

	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
	}

	public void setPay_passwd(String pay_passwd) {
		this.pay_passwd = pay_passwd;
	}

	public void setSms_code(String sms_code) {
		this.sms_code = sms_code;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
