/*
 * Keeps one process-wide copy of a server-supplied bank list, split into debit and credit entries,
 * and persists it in private SharedPreferences keyed by appid. checkNeedupdateCache parses
 * incoming JSON through BankCardCacheList.formJson. It writes the result with updateCache only
 * when its bank_version differs from the version held in memory, then reloads from preferences via
 * loadCache. The lookup getters read that in-memory list and fall back to empty values when none
 * is loaded. BankCardIconMap is a separate static table from bank code to drawable that works even
 * without a loaded list.
 */
package com.zenbevio.secure.domain;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenbevio.secure.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankCardCacheManager {
	/**
	 * Single shared instance, created lazily inside the synchronized get.
	 */
	private static BankCardCacheManager me = null;

	/**
	 * This is whichever Context reached get first; later calls reuse it and ignore their own
	 * argument.
	 */
	private Context mContext = null;
	/**
	 * One in-memory copy shared by every appid; it is null until loadCache finds stored JSON.
	 */
	private BankCardCacheList mBankCardList;

	private final static String SHAREDPREFERENCES_TAG = "BankCardCache";// 存储配置参数
	private static final String TAG = "BankCardCacheManager";
	/**
	 * Raw-typed map from eight-digit bank code to drawable id, filled once in the static block
	 * below. Its pairs match the code and logo pairs of BankCardEnum, so both tables need changing
	 * together.
	 */
	private static final Map BankCardIconMap;

	private BankCardCacheManager(Context context) {
		mContext = context;
	}

	public static synchronized BankCardCacheManager get(Context context) {
		if (me == null) {
			me = new BankCardCacheManager(context);
		}

		return me;
	}

	/**
	 * 每次调用都核对版本，如果版本无变动则无需写入硬盘
	 * @param appid
	 * @param bankcardJson
	 */
	public void checkNeedupdateCache(String appid, JSONObject bankcardJson) {
		// A null payload changes nothing, not even the in-memory list.
		if (bankcardJson != null) {
			BankCardCacheList data = BankCardCacheList.formJson(bankcardJson);

			// Compares against memory, not against what is stored for this appid. Before any load
			// this is 0.0, and formJson yields 0 when bank_version is absent. Example: memory 0.0
			// and payload 2.1 means a write; a second call with 2.1 skips it.
			String oldversion = getCacheVersion();

			if (!oldversion.equals(data.bank_version)) {
				updateCache(appid, data);
			}

			// Runs even when nothing was written, so memory is refreshed from the preferences
			// entry for this appid on every non-null call.
			loadCache(appid);
		}
	}

	static {
		(BankCardIconMap = new HashMap()).put("01020000",
				Integer.valueOf(R.drawable.b_01020000));
		BankCardIconMap.put("01030000",
				Integer.valueOf(R.drawable.b_01030000));
		BankCardIconMap.put("01040000",
				Integer.valueOf(R.drawable.b_01040000));
		BankCardIconMap.put("01050000",
				Integer.valueOf(R.drawable.b_01050000));
		BankCardIconMap.put("03010000", Integer.valueOf(R.drawable.b_03010000));
		BankCardIconMap.put("01000000",
				Integer.valueOf(R.drawable.b_01000000));
		BankCardIconMap.put("03020000", Integer.valueOf(R.drawable.b_03020000));
		BankCardIconMap.put("03030000", Integer.valueOf(R.drawable.b_03030000));
		// Key and drawable suffix differ here, exactly as in the matching BankCardEnum entry; the
		// same holds for several keys below.
		BankCardIconMap.put("03040000", Integer.valueOf(R.drawable.b_63040000));
		BankCardIconMap.put("03050000", Integer.valueOf(R.drawable.b_03050000));
		BankCardIconMap.put("03060000", Integer.valueOf(R.drawable.b_03060000));
		BankCardIconMap.put("03080000", Integer.valueOf(R.drawable.b_03080000));
		BankCardIconMap.put("03090000", Integer.valueOf(R.drawable.b_03090010));//特殊处理兴业银行
		BankCardIconMap.put("03070000", Integer.valueOf(R.drawable.b_03070000));
		BankCardIconMap.put("03100000", Integer.valueOf(R.drawable.b_03100000));
		BankCardIconMap.put("04031000", Integer.valueOf(R.drawable.b_64031000)); // 北京银行
		BankCardIconMap.put("04403600", Integer.valueOf(R.drawable.b_04403600)); // 徽商银行
		BankCardIconMap.put("05083000", Integer.valueOf(R.drawable.b_05083000)); // 江苏银行
		BankCardIconMap.put("04263380", Integer.valueOf(R.drawable.b_04263380)); // 金华银行
		BankCardIconMap.put("04243010", Integer.valueOf(R.drawable.b_04243010)); // 南京银行
		BankCardIconMap.put("04083320", Integer.valueOf(R.drawable.b_64083320)); // 宁波银行
		BankCardIconMap.put("04012900", Integer.valueOf(R.drawable.b_04012900)); // 上海银行
		BankCardIconMap.put("04123330", Integer.valueOf(R.drawable.b_04123330)); // 温州银行
	}

	public String getCacheVersion() {
		// 0.0 is the not-loaded marker that checkNeedupdateCache compares against.
		return (mBankCardList != null) ? mBankCardList.bank_version : "0.0";
	}

	/**
	 * Returns the cached list object itself, so caller edits change the cache. It returns a fresh
	 * empty list only when nothing is loaded, and null if parsing stopped before the credit list
	 * was built.
	 */
	public List getCreditList() {
		return (mBankCardList != null) ? mBankCardList.credit_banklist
				: new ArrayList();
	}

	/**
	 * 获取借记卡银行列表
	 * 
	 * @return
	 */
	public List getDebitList() {
		return (mBankCardList != null) ? mBankCardList.debit_banklist
				: new ArrayList();
	}

	/**
	 * 获取卡Icon文件MD5
	 * 
	 * @param bankCode
	 * @param cardType 1为信用卡,0为借记卡
	 * @return
	 */
	public String getIconMD5(String bankCode, String cardType) {
		return mBankCardList != null ? mBankCardList.getIconMD5(bankCode,
				cardType) : "";
	}

	/**
	 * Exact-match lookup in the static table, independent of the loaded list, unlike
	 * BankCardEnum.getLogoByCode, which matches on a four-character prefix. An unknown or null
	 * code returns 0.
	 */
	public int getLogoByCode(String code) {
		if (BankCardIconMap.containsKey(code)) {
			return ((Integer) BankCardIconMap.get(code)).intValue();
		} else {
			return 0;
		}
	}

	/**
	 * 获取图片url
	 * 
	 * @param bankCode
	 * @return
	 */
	public String getLogoUrlByCode(String bankCode) {
		// Plain concatenation of the stored base and the code, with no separator added, so
		// url_download must already end where the code should follow.
		return mBankCardList != null ? (mBankCardList.url_download + bankCode)
				: "";
	}

	/**
	 * 加载本地硬盘
	 * 
	 * @param appid
	 */
	public synchronized void loadCache(String appid) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				SHAREDPREFERENCES_TAG, Context.MODE_PRIVATE);

		// A missing key and an empty stored string both lead to the cleared cache below.
		String s = sharedPreferences.getString(appid, "");

		if (TextUtils.isEmpty(s)) {
			mBankCardList = null;
		} else {
			JSONObject jo = null;
			try {
				jo = new JSONObject(s);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// On malformed JSON jo stays null, so the previous in-memory list is kept rather than
			// cleared.
			if (jo != null) {

				mBankCardList = BankCardCacheList.formJson(jo);
			}
		}
	}

	/**
	 * 更新同时写入本地硬盘缓存
	 * 
	 * @param appid
	 * @param data
	 */
	public synchronized void updateCache(String appid, BankCardCacheList data) {
		// Only writes to preferences; mBankCardList stays as it was until loadCache runs.
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				SHAREDPREFERENCES_TAG, Context.MODE_PRIVATE);

		String s = data.toJson();

		// commit writes synchronously on the calling thread; its success flag is ignored.
		sharedPreferences.edit().putString(appid, s).commit();
	}

	/**
	 * Parsed form of the bank-list JSON; formJson and toJson convert between it and the stored
	 * string.
	 */
	public static class BankCardCacheList {
		public List credit_banklist;
		public List debit_banklist;
		/**
		 * Stays 0.0 when created directly; formJson replaces it with 0 if the JSON lacks
		 * bank_version.
		 */
		public String bank_version = "0.0";
		public String url_download;

		public static BankCardCacheList formJson(JSONObject jo) {
			BankCardCacheList data = new BankCardCacheList();

			try {
				if (jo != null) {
					data.bank_version = jo.optString("bank_version", "0");

					data.debit_banklist = new ArrayList();
					JSONArray debitBankjo = jo.optJSONArray("debit_banklist");
					int i = 0;

					if (debitBankjo != null) {

						int count = debitBankjo.length();
						for (; i < count; i++) {
							// getJSONObject throws on a non-object element. The catch below then
							// returns data holding only the items read so far, with later fields
							// left unset.
							JSONObject temp = debitBankjo.getJSONObject(i);
							BankCardItem item = new BankCardItem();
							if (temp != null) {
								item.bankcode = temp.optString("bankcode", "");
								item.bankname = temp.optString("bankname", "");
								item.icon_md5 = temp.optString("icon_md5", "");
								// card_type is not read from JSON but fixed by which array the
								// entry came from: 0 for debit, 1 for credit. This is why toJson
								// can leave it out.
								item.card_type = "0";
							}
							
							data.debit_banklist.add(item);
						}
					}
					data.credit_banklist = new ArrayList();
					JSONArray creditBankjo = jo.optJSONArray("credit_banklist");
					int j = 0;

					if (creditBankjo != null) {

						int count = creditBankjo.length();
						for (; j < count; j++) {
							JSONObject temp = creditBankjo.getJSONObject(j);
							BankCardItem item = new BankCardItem();
							if (temp != null) {
								item.bankcode = temp.optString("bankcode", "");
								item.bankname = temp.optString("bankname", "");
								item.icon_md5 = temp.optString("icon_md5", "");
								item.card_type = "1";
							}
							
							data.credit_banklist.add(item);
						}
					}

					// Read last, so any earlier exception leaves it null.
					data.url_download = jo.optString("url_download", "");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return data;
		}

		public String getIconMD5(String bankCode, String cardType) {
			// cardType must be non-null. Values other than 1 or 0 fall through to the empty
			// result, and the first item with an equal code wins.
			if (cardType.equals("1")) {
				if (credit_banklist != null) {

					int count = credit_banklist.size();
					for (int i = 0; i < count; i++) {
						BankCardItem temp = (BankCardItem) credit_banklist.get(i);
						if (temp.getCode().equals(bankCode)) {
							return temp.icon_md5;
						}
					}
				}
			} else if (cardType.equals("0")) {
				if (debit_banklist != null) {

					int count = debit_banklist.size();
					for (int i = 0; i < count; i++) {
						BankCardItem temp = (BankCardItem) debit_banklist.get(i);
						if (temp.getCode().equals(bankCode)) {
							return temp.icon_md5;
						}
					}

				}

			}
			return "";
		}

		/**
		 * Inverse of formJson except for card_type, which formJson rebuilds from the array each
		 * item sits in.
		 */
		public String toJson() {
			JSONObject data = new JSONObject();

			try {
				// JSONObject.put with a null value removes the key, so a null url_download is
				// simply absent and formJson later reads it back as empty.
				data.put("url_download", url_download);

				data.put("bank_version", bank_version);

				JSONArray debitBankArray = new JSONArray();

				if (debit_banklist != null) {

					int count = debit_banklist.size();
					for (int i = 0; i < count; i++) {
						BankCardItem temp = (BankCardItem) debit_banklist.get(i);

						JSONObject tempjo = new JSONObject();
						tempjo.put("bankcode", temp.bankcode);
						tempjo.put("bankname", temp.bankname);
						tempjo.put("icon_md5", temp.icon_md5);

						debitBankArray.put(tempjo);
					}

				}

				data.put("debit_banklist", debitBankArray);

				JSONArray creditBankArray = new JSONArray();

				if (credit_banklist != null) {

					int count = credit_banklist.size();
					for (int i = 0; i < count; i++) {
						BankCardItem temp = (BankCardItem) credit_banklist.get(i);

						JSONObject tempjo = new JSONObject();
						tempjo.put("bankcode", temp.bankcode);
						tempjo.put("bankname", temp.bankname);
						tempjo.put("icon_md5", temp.icon_md5);

						creditBankArray.put(tempjo);
					}

				}
				data.put("credit_banklist", creditBankArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Returned even after an exception, holding whatever was put before it.
			return data.toString();

		}
	}

}
