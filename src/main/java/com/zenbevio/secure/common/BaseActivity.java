package com.zenbevio.secure.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.secure.R;
import com.zenbevio.secure.domain.BankCard;
import com.zenbevio.secure.domain.BankCardCacheManager;
import com.zenbevio.secure.domain.PayRequest;
import com.zenbevio.secure.domain.PayResult;
import com.zenbevio.secure.util.BankCardUtil;
import com.zenbevio.secure.util.ErrorCodes;
import com.zenbevio.secure.util.PrefUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of every checkout screen: the payment's shared data, the server requests and the result
 * sent back to the merchant.
 */
public class BaseActivity extends Activity {
	private static final String TAG = "BaseActivity";
	private static final String PREFS_NAME = "ll_stand_secure";

	public static final String REQUEST_DATA = "request_data";
	public static final String PAY_INFO = "pay_info";
	public static final String BINDCARD_INFO = "bindcard_info";
	public static final String TOKEN = "token";
	public static final String MESSENGER = "messenger";
	public static final String WHAT = "what";

	/**
	 * Shared by all screens of one payment: the order, the pay info, the bound cards, the session
	 * token and where the result goes. Plugin clears it when a payment starts.
	 */
	public static final Map<String, Object> dataCache = new HashMap<String, Object>();

	/**
	 * The merchant's order, as the JSON text the payment started with.
	 */
	protected String requestData;

	public final PwdCipher cipher = new PwdCipher();
	private ProgressDialog progressDialog;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestData = (String) dataCache.get(REQUEST_DATA);
	}

	public SharedPreferences getPrefs() {
		return getPrefs(this);
	}

	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public JSONObject getRequestInfo() {
		return PrefUtils.parseJson(requestData);
	}

	/**
	 * The last init answer; an empty object before the first one.
	 */
	public JSONObject getPayInfo() {
		JSONObject payInfo = (JSONObject) dataCache.get(PAY_INFO);
		return payInfo == null ? new JSONObject() : payInfo;
	}

	/**
	 * Keeps an init answer: its bound cards, and its bank lists for the bank chooser.
	 */
	public void savePayInfo(JSONObject payInfo) {
		dataCache.put(PAY_INFO, payInfo);
		List<BankCard> cards = new ArrayList<BankCard>();
		JSONArray array = payInfo.optJSONArray(BINDCARD_INFO);
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			BankCard card = new BankCard();
			card.setAgreementno(PrefUtils.getString(item, "agreementno"));
			card.setBank_code(PrefUtils.getString(item, "bank_code"));
			card.setBank_name(PrefUtils.getString(item, "bank_name"));
			card.setCard_no(PrefUtils.getString(item, "card_no"));
			card.setCard_no_short(BankCardUtil.shortCardNo(card.getCard_no()));
			card.setCard_type(PrefUtils.getString(item, "card_type"));
			card.setBind_phone(PrefUtils.getString(item, "bind_phone"));
			cards.add(card);
		}
		dataCache.put(BINDCARD_INFO, cards);
		BankCardCacheManager.get(getApplicationContext()).checkNeedupdateCache(
				PrefUtils.getString(getRequestInfo(), "oid_partner"), payInfo);
	}

	/**
	 * The user's bound cards from the last init answer; never null.
	 */
	@SuppressWarnings("unchecked")
	public List<BankCard> getBindCards() {
		List<BankCard> cards = (List<BankCard>) dataCache.get(BINDCARD_INFO);
		return cards == null ? new ArrayList<BankCard>() : cards;
	}

	/**
	 * Reads the merchant's order; its "sign" and "sign_type" become partner_sign and
	 * partner_sign_type. Null when the text is no JSON object.
	 */
	public PayRequest parsePayRequest(String text) {
		JSONObject json = PrefUtils.parseJson(text);
		if (json.length() == 0) {
			return null;
		}
		PayRequest request = new PayRequest();
		try {
			for (Field field : PayRequest.class.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				if (field.getType() == long.class) {
					field.setLong(request, json.optLong(field.getName()));
				} else {
					field.set(request, json.optString(field.getName()));
				}
			}
		} catch (IllegalAccessException e) {
			return null;
		}
		if (json.has("sign")) {
			request.setPartner_sign(json.optString("sign"));
		}
		if (json.has("sign_type")) {
			request.setPartner_sign_type(json.optString("sign_type"));
		}
		return request;
	}

	/**
	 * Posts the request, with the session token, to the checkout server while a progress dialog
	 * shows the message; the answer comes to onRequestSuccess (ret_code 0000) or
	 * onRequestFailure on the UI thread. No answer is a failure carrying the sent transcode.
	 */
	public void sendRequest(JSONObject request, String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
		if (dataCache.containsKey(TOKEN)) {
			PrefUtils.putString(request, TOKEN, (String) dataCache.get(TOKEN));
		}
		final String transcode = PrefUtils.getString(request, "transcode");
		final String url = getString(R.string.ll_stand_server_url);
		final String body = request.toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String answer = post(url, body);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						onAnswer(answer, transcode);
					}
				});
			}
		}).start();
	}

	private void onAnswer(String answer, String transcode) {
		JSONObject response = answer == null ? null : parseResponse(answer);
		if (response == null || response.length() == 0) {
			response = new JSONObject();
			PrefUtils.putString(response, "ret_code", ErrorCodes.CONN_EXCPTION.getCode());
			PrefUtils.putString(response, "ret_msg", ErrorCodes.CONN_EXCPTION.getMessage());
			PrefUtils.putString(response, "transcode", transcode);
			onRequestFailure(response);
		} else if (ErrorCodes.TRANS_SUCC.getCode().equals(PrefUtils.getString(response, "ret_code"))) {
			onRequestSuccess(response);
		} else {
			onRequestFailure(response);
		}
	}

	/**
	 * POSTs the JSON text and returns the answer's text, or null when no answer comes.
	 */
	public static String post(String address, String body) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			Log.w(TAG, "no answer from " + address, e);
			return null;
		}
	}

	/**
	 * Reads an answer and keeps the session token it carries.
	 */
	public JSONObject parseResponse(String msg) {
		JSONObject response = PrefUtils.parseJson(msg);
		if (response.has(TOKEN)) {
			dataCache.put(TOKEN, response.optString(TOKEN));
		}
		return response;
	}

	public void onRequestSuccess(JSONObject response) {
	}

	public void onRequestFailure(JSONObject response) {
		Log.w(TAG, "request failed: " + response);
	}

	/**
	 * Sends the result to the merchant's handler, as the JSON text of its fields.
	 */
	public void returnResult(PayResult result) {
		Messenger messenger = (Messenger) dataCache.get(MESSENGER);
		if (messenger == null) {
			return;
		}
		try {
			Message msg = Message.obtain(null, (Integer) dataCache.get(WHAT),
					PrefUtils.toJson(result).toString());
			messenger.send(msg);
		} catch (RemoteException | ReflectiveOperationException | org.json.JSONException e) {
			Log.e(TAG, "result not delivered", e);
		}
	}

	public static Toast makeTip(Context context, String text) {
		return Toast.makeText(context, text, Toast.LENGTH_LONG);
	}

	/**
	 * Asks whether to leave the payment; leaving reports USER_CANCEL to the merchant.
	 */
	public Dialog createExitDialog(Context context, LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.ll_stand_alert_dialog, null);
		final Dialog dialog = new Dialog(context, R.style.accredit_popupwindow_Dialog);
		dialog.setContentView(view);
		((TextView) view.findViewById(R.id.ll_stand_message)).setText(R.string.ll_stand_exit_title);
		Button cancelButton = (Button) view.findViewById(R.id.ll_stand_button1);
		Button okButton = (Button) view.findViewById(R.id.ll_stand_button2);
		cancelButton.setText(R.string.ll_stand_btn_cancel);
		okButton.setText(R.string.ll_stand_btn_ok);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				returnResult(new PayResult(ErrorCodes.USER_CANCEL));
				finish();
			}
		});
		return dialog;
	}

	public void hideKeyboard() {
		View focus = getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * The one-way form a password or gesture is sent in, so that its text never leaves the
	 * device.
	 */
	public static final class PwdCipher {
		public String encrypt(String text) {
			return DigestUtils.sha256Hex(text);
		}
	}
}
