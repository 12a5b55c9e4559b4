/*
 * Parses account answers the way JsonParser does, returning an Integer for any resultCode other
 * than 1; parseBalance simply defers to JsonParser.
 */
package com.vellazo.sdk.net;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the account service's answers.
 */
public class ResponseParser {

	/**
	 * User name, uid and email, or the result code when it is not 1.
	 */
	public static Object parseUserInfo(String json) throws JSONException {
		JSONObject answer = new JSONObject(json);
		int code = answer.getInt("resultCode");
		if (1 != code) {
			return code;
		}
		ArrayList<String> info = new ArrayList<String>(3);
		info.add(answer.getString("username"));
		// uid and email are optional and become empty strings when absent, while a missing
		// username throws. The list is always ordered name, uid, email.
		info.add(answer.optString("uid"));
		info.add(answer.optString("email"));
		return info;
	}

	public static Object parseBalance(String json) throws JSONException {
		return JsonParser.parseBalance(json);
	}
}
