/*
 * Each method parses one JSON answer and checks resultCode first. On success it returns the
 * payload, a string or a PhoneCardInfo; any other code comes back as an Integer, which
 * RequestManager delivers as a result code rather than as data. Missing keys or bad JSON throw
 * JSONException to the caller.
 */
package com.vellazo.sdk.net;

import com.vellazo.sdk.charge.model.PhoneCardInfo;
import com.vellazo.sdk.charge.model.PhoneCardType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the billing service's answers. Each gives its result code when that is not 1.
 */
public class JsonParser {

	public static Object parseOrderNo(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		int code = obj.getInt("resultCode");
		// For example, resultCode 1 returns the orderNo string and resultCode 3 returns Integer 3.
		return 1 == code ? obj.getString("orderNo") : (Object) code;
	}

	public static Object parseBalance(String json) throws JSONException {
		JSONObject answer = new JSONObject(json);
		int code = answer.getInt("resultCode");
		return 1 == code ? answer.getString("balance") : code;
	}

	/**
	 * Unlike the other methods, this returns the code itself, so the caller must compare it with 1
	 * to detect success.
	 */
	public static int parseChargeResult(String json) throws JSONException {
		return new JSONObject(json).getInt("resultCode");
	}

	public static Object parsePhoneCardInfo(String json) throws JSONException {
		JSONObject answer = new JSONObject(json);
		int code = answer.getInt("resultCode");
		// Returns early on failure, so cardTypes is read only from a successful answer.
		if (1 != code) {
			return code;
		}
		PhoneCardInfo info = new PhoneCardInfo();
		JSONArray types = answer.getJSONArray("cardTypes");
		for (int i = 0; i < types.length(); i++) {
			JSONObject entry = types.getJSONObject(i);
			PhoneCardType type = new PhoneCardType();
			type.name = entry.getString("name");
			type.code = entry.getString("code");
			type.amounts = entry.getString("amounts");
			type.cardNumberLength = entry.getInt("cardNumberLength");
			type.passwordLength = entry.getInt("passwordLength");
			info.cardTypes.add(type);
		}
		return info;
	}
}
