package com.zalnovia.stub;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Stand-in for the phone-card server. It checks md5String over the signed fields and the
 * merchant's private key, decrypts cardInfo ("money@sn@password", DES under the merchant's DES
 * key, Base64), looks the card up in its table and answers a szfResponseCode: 200 paid (the
 * amount leaves the card), 102 order number paid before, 103 bad signature, 104 wrong number or
 * password, 107 too little left on the card.
 */
public final class CardServer {
	public static final String MER_ID = "YOUR_MER_ID";
	private static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY";
	private static final String DES_KEY = "YOUR_DES_KEY";

	/** A prepaid card; balance in fen. */
	public static final class Card {
		final String password;
		public int balance;

		Card(String password, int balance) {
			this.password = password;
			this.balance = balance;
		}
	}

	/** Cards by serial number; tests may read and add. */
	public final Map<String, Card> cards = new HashMap<String, Card>();
	private final Set<String> paidOrders = new HashSet<String>();

	CardServer() {
		cards.put("11111111111111111", new Card("111111111111111111", 10000));
		cards.put("22222222222222222", new Card("222222222222222222", 500));
	}

	synchronized int handle(String rawQuery) {
		Map<String, String> params = parse(rawQuery);
		if (!MER_ID.equals(params.get("merId"))) {
			return 103;
		}
		String signed = params.get("version") + params.get("merId") + params.get("payMoney")
				+ params.get("orderId") + params.get("returnUrl") + params.get("cardInfo")
				+ params.get("privateField") + params.get("verifyType") + PRIVATE_KEY;
		if (!DigestUtils.md5Hex(signed).equalsIgnoreCase(params.get("md5String"))) {
			return 103;
		}
		String orderId = params.get("orderId");
		if (paidOrders.contains(orderId)) {
			return 102;
		}
		String[] card = decrypt(params.get("cardInfo")).split("@");
		Card found = card.length == 3 ? cards.get(card[1]) : null;
		if (found == null || !found.password.equals(card[2])) {
			return 104;
		}
		int payMoney = Integer.parseInt(params.get("payMoney"));
		if (found.balance < payMoney) {
			return 107;
		}
		found.balance -= payMoney;
		paidOrders.add(orderId);
		return 200;
	}

	private static String decrypt(String cardInfo) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
			return new String(cipher.doFinal(Base64.getDecoder().decode(cardInfo)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	private static Map<String, String> parse(String rawQuery) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				try {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					params.put(pair.substring(0, eq), "");
				}
			}
		}
		return params;
	}
}
