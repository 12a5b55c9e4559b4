/*
 * Turns each call into a form POST, or a GET for the card types, against a base address read from
 * the assets. Each request is queued on RequestManager, so its answer comes back later to a
 * ResponseListener under a fixed request code. Calls that take an ApiListener go through wrap
 * first. Only updateChannels sends its request itself and waits on the calling thread.
 */
package com.vellazo.sdk.net;

import android.content.Context;

import com.vellazo.sdk.charge.model.PhoneCardOrder;
import com.vellazo.sdk.net.http.RequestManager;
import com.vellazo.sdk.net.http.ResponseListener;
import com.vellazo.sdk.net.http.SessionStore;
import com.vellazo.sdk.payment.PaymentInfo;
import com.vellazo.sdk.util.PaymentPrefs;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The requests to the account and billing service, whose address is pay_api_url in the assets'
 * settings.properties. The request code each one answers under is the number its callers switch
 * on. Billing requests name the signed-in account by its uid.
 */
public class Api {

	/**
	 * Stays null until the settings supply pay_api_url, so the file is read again on every call
	 * until then.
	 */
	private static String baseUrl;

	/**
	 * Paths are appended as they are, so the configured address must end with its own separator.
	 * For example, a base ending in '/' plus "login" gives ".../login".
	 */
	private static synchronized String url(Context context, String path) {
		if (null == baseUrl) {
			Properties settings = new Properties();
			try {
				InputStream in = context.getAssets().open("settings.properties");
				settings.load(in);
				in.close();
			} catch (IOException e) {
				// A missing or unreadable file is only logged, and pay_api_url then reads as null.
				e.printStackTrace();
			}
			baseUrl = settings.getProperty("pay_api_url");
		}
		return baseUrl + path;
	}

	/**
	 * Reads the stored uid anew for each request and sends it as decimal text.
	 */
	private static String uid(Context context) {
		return String.valueOf(PaymentPrefs.getUid(context));
	}

	/**
	 * params alternate name and value, so they must come in pairs; an odd count throws
	 * ArrayIndexOutOfBoundsException. For example, ("uid", "7", "amount", "10") is sent as
	 * uid=7&amount=10, UTF-8 encoded.
	 */
	private static void post(Context context, int requestCode, String path,
			ResponseListener listener, String... params) {
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (int i = 0; i < params.length; i += 2) {
			pairs.add(new BasicNameValuePair(params[i], params[i + 1]));
		}
		HttpPost post = new HttpPost(url(context, path));
		post.setEntity(new UrlEncodedFormEntity(pairs, Consts.UTF_8));
		RequestManager.request(requestCode, post, listener);
	}

	/**
	 * Adapts an ApiListener to a ResponseListener under the same request code. onStatusChanged is
	 * dropped, parsing is passed on unchanged, data goes to onResult and result codes go to
	 * onError.
	 */
	private static ResponseListener wrap(final ApiListener listener) {
		return new ResponseListener() {

			public void onStatusChanged(int requestCode) {
			}

			public Object parseResponse(int requestCode, HttpResponse response) {
				return listener.parseResponse(requestCode, response);
			}

			public void onDataReceived(int requestCode, Object data) {
				listener.onResult(requestCode, data);
			}

			public void onResultCode(int requestCode, int resultCode) {
				listener.onError(requestCode, resultCode);
			}
		};
	}

	/**
	 * Request codes are: login 0, register 1, check 2, phone card charge 10, card types 11, card
	 * query 12, G coin exchange 13, alipay order 15, alipay query 16, balance 18, pay 20.
	 * Listeners tell answers apart only by this code, so two calls must not share one.
	 */
	public static void login(Context context, ApiListener listener, String username,
			String password) {
		post(context, 0, "login", wrap(listener), "username", username, "password", password);
	}

	public static void register(Context context, ApiListener listener, String username,
			String password, String email) {
		post(context, 1, "register", wrap(listener), "username", username, "password",
				password, "email", email);
	}

	public static void checkUsername(Context context, ApiListener listener, String username) {
		post(context, 2, "check", wrap(listener), "username", username);
	}

	/**
	 * Both overloads send the same request under code 18; this one only adapts the listener.
	 */
	public static void getBalance(Context context, ApiListener listener) {
		getBalance(context, wrap(listener));
	}

	public static void getBalance(Context context, ResponseListener listener) {
		post(context, 18, "balance", listener, "uid", uid(context));
	}

	public static void getPhoneCardInfo(Context context, ResponseListener listener) {
		RequestManager.request(11, new HttpGet(url(context, "phonecard/types")), listener);
	}

	public static void chargePhoneCard(Context context, ResponseListener listener,
			PhoneCardOrder order, String appKey, String appId) {
		post(context, 10, "phonecard/charge", listener, "uid", uid(context), "cardType",
				order.cardType, "cardNumber", order.cardNumber, "password", order.password,
				"amount", String.valueOf(order.amount), "appKey", appKey, "appId", appId);
	}

	public static void queryPhoneCardCharge(Context context, ResponseListener listener,
			String orderNo) {
		post(context, 12, "phonecard/query", listener, "orderNo", orderNo);
	}

	public static void createAlipayOrder(Context context, ResponseListener listener,
			int amount, String subject, String body, String appKey, String appId) {
		post(context, 15, "alipay/order", listener, "uid", uid(context), "amount",
				String.valueOf(amount), "subject", subject, "body", body, "appKey", appKey,
				"appId", appId);
	}

	public static void queryAlipayOrder(Context context, ResponseListener listener,
			String orderNo) {
		post(context, 16, "alipay/query", listener, "orderNo", orderNo);
	}

	public static void exchangeGCoin(Context context, ResponseListener listener, int amount,
			String appKey, String appId) {
		post(context, 13, "gcoin/exchange", listener, "uid", uid(context), "amount",
				String.valueOf(amount), "appKey", appKey, "appId", appId);
	}

	/**
	 * Pays the amount from the account's balance; answers under 20 with an order number.
	 */
	public static void pay(Context context, ResponseListener listener, PaymentInfo info) {
		// Unlike the charge, order and exchange calls, this sends no appKey or appId; info's
		// getAppKey and getAppId are not read.
		post(context, 20, "pay", listener, "uid", uid(context), "amount",
				String.valueOf(info.getAmount()), "appName", info.getAppName(), "payName",
				info.getPayName());
	}

	/**
	 * Asks which channels are open, on the calling thread, and stores the answer. Without an
	 * answer the channels stay as they were.
	 */
	public static void updateChannels(Context context) {
		// Uses the shared client directly instead of RequestManager, so it blocks the calling
		// thread; PreloadTask and UpdateTask call it from doInBackground.
		try {
			HttpResponse response = SessionStore.getClient().execute(
					new HttpGet(url(context, "channels")));
			JSONObject answer = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
			// The body is read as UTF-8 text, and the channels string is stored unchanged only
			// when resultCode is 1.
			if (1 == answer.getInt("resultCode")) {
				PaymentPrefs.setChannels(context, answer.getString("channels"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
