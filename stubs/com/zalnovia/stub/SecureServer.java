package com.zalnovia.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the secure checkout's server: JSON in, JSON out, every answer with ret_code,
 * ret_msg and the request's transcode. It keeps merchants, orders, sessions (by token), users (by
 * oid_userno: bound cards, pay password, gesture, id card number and name), SMS codes (by phone)
 * and the bank lists.
 *
 * Transcodes: 2001 init, 2002 send SMS code (tno_smscd), 2003 pay, 2004 unbind (agreementno),
 * 2005 id card check (idno_last4), 2006 SMS code check (tno_smscd, verify_code), 2007 set or reset
 * the pay password (pay_passwd, idno, name_user), 2008 set the gesture (gesture_passwd). 2007
 * and 2008 need a session that passed 2005 or 2006. Passwords and gestures are kept and compared
 * in the form the device sends.
 *
 * mod_passwd, the way a bound card pays, follows the user and the order: with a gesture set, 2
 * (gesture) up to 100 yuan and 5 (gesture and SMS code) above; else with a pay password, 3; else
 * 1 (nothing asked) up to 100 yuan and 4 (SMS code) above. A bound card paying above 100 yuan
 * without an SMS code gets 100000 with that mod_passwd as type_passwd; with a wrong one, 700108.
 */
public final class SecureServer {
	public static final String PARTNER = "YOUR_OID_PARTNER";
	public static final String PARTNER_KEY = "YOUR_MD5_KEY";
	public static final String TRADER = "示例游戏科技发展有限公司";
	/** Above this many yuan an order is refused as a risk. */
	public static final double RISK_LIMIT = 5000;
	/** Above this many yuan a bound card needs an SMS code. */
	public static final double SMS_LIMIT = 100;

	private static final String[] ORDER_FIELDS = { "busi_partner", "dt_order", "info_order",
			"money_order", "name_goods", "no_order", "notify_url", "oid_partner", "oid_userno",
			"valid_order" };
	private static final String[][] DEBIT_BANKS = { { "01020000", "中国工商银行" },
			{ "01030000", "中国农业银行" }, { "01040000", "中国银行" }, { "01050000", "中国建设银行" },
			{ "03080000", "招商银行" }, { "04123330", "温州银行" } };
	private static final String[][] CREDIT_BANKS = { { "01020000", "中国工商银行" },
			{ "01050000", "中国建设银行" }, { "03010000", "中国交通银行" }, { "03080000", "招商银行" } };

	/** A user of the checkout; tests may read and set it. */
	public static final class User {
		public final List<JSONObject> cards = new ArrayList<JSONObject>();
		public String payPwd;
		public String gesture;
		public String idCard;
		public String name;
	}

	private static final class Session {
		JSONObject order;
		boolean verified;
	}

	/** Banks under maintenance; tests may change it. */
	public final Set<String> suspended = new HashSet<String>(Arrays.asList("04123330"));
	private final Map<String, String> merchants = new HashMap<String, String>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Set<String> paidOrders = new HashSet<String>();
	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Random random = new Random();
	private int serial;

	SecureServer() {
		merchants.put(PARTNER, PARTNER_KEY);
	}

	/** The last SMS code sent to the phone, as the user would read it; null when none is open. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	public synchronized User user(String userNo) {
		User user = users.get(userNo);
		if (user == null) {
			user = new User();
			users.put(userNo, user);
		}
		return user;
	}

	synchronized String handle(String body) {
		JSONObject request;
		try {
			request = new JSONObject(body);
		} catch (JSONException e) {
			request = new JSONObject();
		}
		String transcode = request.optString("transcode");
		JSONObject answer;
		try {
			answer = "2001".equals(transcode) ? init(request) : withSession(transcode, request);
		} catch (JSONException e) {
			answer = fail("999997", "系统异常");
		}
		put(answer, "transcode", transcode);
		return answer.toString();
	}

	private JSONObject withSession(String transcode, JSONObject request) throws JSONException {
		Session session = sessions.get(request.optString("token"));
		if (session == null) {
			return fail("999998", "会话已失效，请重新发起支付");
		}
		User user = user(session.order.optString("oid_userno"));
		switch (transcode) {
		case "2002":
			return sendSms(request.optString("tno_smscd"));
		case "2003":
			return pay(session, user, request);
		case "2004":
			return unbind(user, request.optString("agreementno"));
		case "2005":
			return checkIdCard(session, user, request.optString("idno_last4"));
		case "2006":
			if (!checkSms(request.optString("tno_smscd"), request.optString("verify_code"))) {
				return fail("700108", "短信验证码错误，请重新输入");
			}
			session.verified = true;
			return ok();
		case "2007":
			return setPayPwd(session, user, request);
		case "2008":
			if (!session.verified) {
				return fail("700113", "请先验证身份");
			}
			user.gesture = request.optString("gesture_passwd");
			return ok();
		default:
			return fail("999997", "不支持的交易");
		}
	}

	private JSONObject init(JSONObject request) throws JSONException {
		String key = merchants.get(request.optString("oid_partner"));
		JSONObject order = new JSONObject();
		for (String field : ORDER_FIELDS) {
			put(order, field, request.optString(field));
		}
		put(order, "sign_type", request.optString("partner_sign_type"));
		if (key == null || !sign(order, key).equalsIgnoreCase(request.optString("partner_sign"))) {
			return fail("700001", "商户签名验证失败");
		}
		if (paidOrders.contains(orderKey(order))) {
			return fail("700002", "订单已支付");
		}
		Session session = new Session();
		session.order = order;
		String token = UUID.randomUUID().toString();
		sessions.put(token, session);
		User user = user(order.optString("oid_userno"));

		JSONObject answer = ok();
		answer.put("token", token);
		answer.put("name_trader", TRADER);
		answer.put("name_goods", order.optString("name_goods"));
		answer.put("money_order", order.optString("money_order"));
		answer.put("mod_passwd", String.valueOf(modPasswd(user, order)));
		answer.put("need_paypasswd", String.valueOf(user.payPwd == null));
		answer.put("need_signcode", String.valueOf(user.gesture == null));
		// Adding a card asks for the id card first once the user has a pay password.
		answer.put("flag_signcode", user.payPwd == null ? "1" : "0");
		JSONArray cards = new JSONArray();
		for (JSONObject card : user.cards) {
			cards.put(card);
		}
		answer.put("bindcard_info", cards);
		answer.put("bank_version", "1.0");
		answer.put("url_download", "");
		answer.put("debit_banklist", banks(DEBIT_BANKS));
		answer.put("credit_banklist", banks(CREDIT_BANKS));
		answer.put("suspend_banklist", new JSONArray(suspended));
		return answer;
	}

	private JSONObject sendSms(String phone) {
		if (!phone.matches("1[3-9]\\d{9}")) {
			return fail("700108", "手机号码无效");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		System.out.println("[stub] SMS code for " + phone + ": " + code);
		return ok();
	}

	private boolean checkSms(String phone, String code) {
		return code.length() > 0 && code.equals(smsCodes.get(phone));
	}

	private JSONObject pay(Session session, User user, JSONObject request) throws JSONException {
		JSONObject order = session.order;
		double money = Double.parseDouble(order.optString("money_order", "0"));
		if (paidOrders.contains(orderKey(order))) {
			return fail("700002", "订单已支付");
		}
		if (money > RISK_LIMIT) {
			return fail("700103", "交易存在风险，已被拒绝");
		}
		String agreementNo = request.optString("agreementno");
		String phone;
		JSONObject newCard = null;
		if (agreementNo.length() == 0) {
			JSONObject refusal = checkNewCard(request);
			if (refusal != null) {
				return refusal;
			}
			phone = request.optString("bind_mob");
			if (!checkSms(phone, request.optString("verify_code"))) {
				return fail("700108", "短信验证码错误，请重新输入");
			}
			if ("1".equals(request.optString("flag_wcard"))) {
				newCard = bindCard(user, request.optString("bankcode"), request.optString("cardno"),
						"2".equals(request.optString("pay_type")) ? "0" : "1", phone);
			}
			if (user.idCard == null) {
				user.idCard = request.optString("idno");
			}
		} else {
			JSONObject card = findCard(user, agreementNo);
			if (card == null) {
				return fail("700110", "银行卡未绑定");
			}
			phone = card.optString("bind_phone");
			String passwd = request.optString("pay_passwd");
			if (user.gesture != null && !user.gesture.equals(passwd)) {
				return fail("700129", "手势密码错误");
			}
			if (user.gesture == null && user.payPwd != null && !user.payPwd.equals(passwd)) {
				return fail("700128", "支付密码错误");
			}
			String code = request.optString("verify_code");
			if (money > SMS_LIMIT && !checkSms(phone, code)) {
				if (code.length() > 0) {
					return fail("700108", "短信验证码错误，请重新输入");
				}
				JSONObject answer = fail("100000", "请输入短信验证码");
				answer.put("type_passwd", String.valueOf(modPasswd(user, order)));
				return answer;
			}
		}
		smsCodes.remove(phone);
		paidOrders.add(orderKey(order));
		JSONObject result = new JSONObject();
		for (String field : new String[] { "oid_partner", "dt_order", "no_order", "money_order", "info_order" }) {
			put(result, field, order.optString(field));
		}
		result.put("oid_paybill", "PB" + (++serial));
		result.put("result_pay", "SUCCESS");
		result.put("settle_date", new SimpleDateFormat("yyyyMMdd").format(new Date()));
		result.put("sign_type", "MD5");
		String sign = sign(result, merchants.get(order.optString("oid_partner")));
		JSONObject answer = ok();
		for (Iterator<String> keys = result.keys(); keys.hasNext();) {
			String key = keys.next();
			answer.put("sign_type".equals(key) ? "partner_sign_type" : key, result.get(key));
		}
		answer.put("partner_sign", sign);
		if (newCard != null) {
			answer.put("agreementno", newCard.optString("agreementno"));
		}
		return answer;
	}

	/** Why a new card can't pay, or null when it can. */
	private JSONObject checkNewCard(JSONObject request) {
		boolean debit = "2".equals(request.optString("pay_type"));
		String bank = request.optString("bankcode");
		if (bankName(debit ? DEBIT_BANKS : CREDIT_BANKS, bank) == null) {
			return fail("700104", "不支持该银行");
		}
		if (suspended.contains(bank)) {
			return fail("999997", "银行系统维护中");
		}
		if (!luhn(request.optString("cardno"))) {
			return fail("700105", "银行卡号无效");
		}
		if (!request.optString("idno").matches("\\d{17}[0-9xX]")) {
			return fail("700106", "证件号码无效");
		}
		if (!debit && (!request.optString("cvv2").matches("\\d{3}") || expired(request.optString("validate")))) {
			return fail("700107", "信用卡有效期或背面三位数字有误");
		}
		return null;
	}

	private JSONObject bindCard(User user, String bank, String cardNo, String cardType, String phone)
			throws JSONException {
		JSONObject card = new JSONObject();
		card.put("agreementno", "AG" + (++serial));
		card.put("bank_code", bank);
		card.put("bank_name", bankName("0".equals(cardType) ? DEBIT_BANKS : CREDIT_BANKS, bank));
		card.put("card_no", cardNo.substring(0, 6) + "******" + cardNo.substring(cardNo.length() - 4));
		card.put("card_type", cardType);
		card.put("bind_phone", phone);
		user.cards.add(card);
		return card;
	}

	private JSONObject unbind(User user, String agreementNo) {
		JSONObject card = findCard(user, agreementNo);
		if (card == null) {
			return fail("700110", "银行卡未绑定");
		}
		user.cards.remove(card);
		return ok();
	}

	private JSONObject checkIdCard(Session session, User user, String lastFour) {
		if (user.idCard == null) {
			return fail("700111", "未找到身份信息");
		}
		if (!user.idCard.toUpperCase().endsWith(lastFour.toUpperCase()) || lastFour.length() != 4) {
			return fail("700112", "身份证号后四位不正确");
		}
		session.verified = true;
		return ok();
	}

	private JSONObject setPayPwd(Session session, User user, JSONObject request) {
		String idCard = request.optString("idno");
		if (!session.verified) {
			return fail("700113", "请先验证身份");
		}
		if (user.idCard != null && !user.idCard.equalsIgnoreCase(idCard)) {
			return fail("700114", "身份证号与绑卡信息不一致");
		}
		user.idCard = idCard;
		if (request.optString("name_user").length() > 0) {
			user.name = request.optString("name_user");
		}
		user.payPwd = request.optString("pay_passwd");
		return ok();
	}

	private int modPasswd(User user, JSONObject order) {
		boolean small = Double.parseDouble(order.optString("money_order", "0")) <= SMS_LIMIT;
		if (user.gesture != null) {
			return small ? 2 : 5;
		}
		if (user.payPwd != null) {
			return 3;
		}
		return small ? 1 : 4;
	}

	private static JSONObject findCard(User user, String agreementNo) {
		for (JSONObject card : user.cards) {
			if (card.optString("agreementno").equals(agreementNo)) {
				return card;
			}
		}
		return null;
	}

	/** MD5 of the fields holding a value, sorted by name as k=v&..., then "&key=" and the key. */
	static String sign(JSONObject fields, String key) {
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		for (Iterator<String> keys = fields.keys(); keys.hasNext();) {
			String name = keys.next();
			if (fields.optString(name).length() > 0) {
				sorted.put(name, fields.optString(name));
			}
		}
		StringBuilder content = new StringBuilder();
		for (Map.Entry<String, String> entry : sorted.entrySet()) {
			content.append(content.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
					.append(entry.getValue());
		}
		return DigestUtils.md5Hex(content + "&key=" + key);
	}

	private static boolean luhn(String cardNo) {
		if (!cardNo.matches("\\d{15,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < cardNo.length(); i++) {
			int digit = cardNo.charAt(cardNo.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
			}
			sum += digit;
		}
		return sum % 10 == 0;
	}

	/** A card's "MMyy" date that is malformed or already past. */
	private static boolean expired(String validate) {
		if (!validate.matches("(0[1-9]|1[0-2])\\d{2}")) {
			return true;
		}
		Calendar now = Calendar.getInstance();
		int year = 2000 + Integer.parseInt(validate.substring(2));
		int month = Integer.parseInt(validate.substring(0, 2));
		return year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
	}

	private static String bankName(String[][] banks, String code) {
		for (String[] bank : banks) {
			if (bank[0].equals(code)) {
				return bank[1];
			}
		}
		return null;
	}

	private static JSONArray banks(String[][] banks) throws JSONException {
		JSONArray list = new JSONArray();
		for (String[] bank : banks) {
			list.put(new JSONObject().put("bankcode", bank[0]).put("bankname", bank[1]).put("icon_md5", ""));
		}
		return list;
	}

	private static String orderKey(JSONObject order) {
		return order.optString("oid_partner") + "/" + order.optString("no_order");
	}

	private static JSONObject ok() {
		return fail("0000", "交易成功");
	}

	private static JSONObject fail(String code, String message) {
		JSONObject answer = new JSONObject();
		put(answer, "ret_code", code);
		put(answer, "ret_msg", message);
		return answer;
	}

	private static void put(JSONObject json, String key, String value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
