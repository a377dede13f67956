package kr.co.cysaria.favorite.util;

import org.json.JSONObject;

/**
 * Reads server replies without throwing: a missing key gives "" or 0.
 */
public class JsonUtil {

	public static String getString(JSONObject json, String key) {
		return json.optString(key, "");
	}

	public static int getInt(JSONObject json, String key) {
		return json.optInt(key, 0);
	}
}
