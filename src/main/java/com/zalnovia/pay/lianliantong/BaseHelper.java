package com.zalnovia.pay.lianliantong;

import android.app.Activity;
import android.app.AlertDialog;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order text helpers: the signed form, the JSON form and the result dialog.
 */
public class BaseHelper {

	/**
	 * "k=v&k=v..." over the order's fields sorted by name, leaving out empty values and sign.
	 */
	public static String sortParam(PayOrder order) {
		return sortParam(string2JSON(toJSONString(order)));
	}

	public static String sortParam(JSONObject json) {
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			String value = json.optString(key);
			if (!"sign".equals(key) && value.length() > 0) {
				sorted.put(key, value);
			}
		}
		StringBuilder content = new StringBuilder();
		for (String key : sorted.keySet()) {
			if (content.length() > 0) {
				content.append('&');
			}
			content.append(key).append('=').append(sorted.get(key));
		}
		return content.toString();
	}

	/**
	 * The JSON text of the object's fields that hold a value.
	 */
	public static String toJSONString(Object object) {
		JSONObject json = new JSONObject();
		try {
			for (Field field : object.getClass().getDeclaredFields()) {
				field.setAccessible(true);
				Object value = field.get(object);
				if (value != null) {
					json.put(field.getName(), value);
				}
			}
		} catch (IllegalAccessException | JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * An empty object when the text is no JSON object.
	 */
	public static JSONObject string2JSON(String text) {
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	public static void showDialog(Activity activity, String title, String message, int icon) {
		new AlertDialog.Builder(activity).setIcon(icon).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
