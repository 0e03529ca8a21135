package com.zenbevio.secure.util;

import com.zenbevio.secure.domain.PayRequest;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe reads and writes of the JSON the checkout exchanges.
 */
public class PrefUtils {

	/**
	 * Returns an empty object for empty or unparsable text.
	 */
	public static JSONObject parseJson(String text) {
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	/**
	 * Returns "" when the object is null or holds no value under the key.
	 */
	public static String getString(JSONObject json, String key) {
		return json == null ? "" : json.optString(key, "");
	}

	public static void putString(JSONObject json, String key, String value) {
		try {
			json.put(key, value == null ? "" : value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static JSONObject requestToJson(PayRequest request) throws IllegalAccessException, JSONException {
		return toJson(request);
	}

	/**
	 * Every field of the bean that holds a value, under its own name.
	 */
	public static JSONObject toJson(Object bean) throws IllegalAccessException, JSONException {
		JSONObject json = new JSONObject();
		for (Field field : bean.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			field.setAccessible(true);
			Object value = field.get(bean);
			if (value != null) {
				json.put(field.getName(), String.valueOf(value));
			}
		}
		return json;
	}
}
