/*
 * Every accessor opens the same private SharedPreferences file and reads or writes single keys,
 * committing each write before it returns. Sign-in state, account and default type are plain keys.
 * Channel openness is one boolean per PaymentType.TYPES entry; setChannels writes these together,
 * and isChannelAvailable and getChannels read them.
 */
package com.vellazo.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.vellazo.sdk.channel.PaymentChannel;
import com.vellazo.sdk.channel.PaymentType;

import java.util.ArrayList;

/**
 * What the SDK keeps between its activities: the signed-in account, the default payment type and
 * which payment channels are open.
 */
public class PaymentPrefs {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("vellazo_payment", Context.MODE_PRIVATE);
	}

	public static boolean isLoggedIn(Context context) {
		return prefs(context).getBoolean("logged_in", false);
	}

	public static void saveLoginState(Context context) {
		prefs(context).edit().putBoolean("logged_in", true).commit();
	}

	/**
	 * Records when the account signed in.
	 */
	public static void refreshLoginState(Context context) {
		prefs(context).edit().putLong("login_time", System.currentTimeMillis()).commit();
	}

	public static void clearLoginState(Context context) {
		// Only the sign-in keys go; username and uid stay, so getUsername still returns the last
		// account.
		prefs(context).edit().remove("logged_in").remove("login_time").commit();
	}

	public static String getUsername(Context context) {
		return prefs(context).getString("username", null);
	}

	public static void setUsername(Context context, String username) {
		prefs(context).edit().putString("username", username).commit();
	}

	public static int getUid(Context context) {
		return prefs(context).getInt("uid", 0);
	}

	public static void setUid(Context context, int uid) {
		prefs(context).edit().putInt("uid", uid).commit();
	}

	public static String getDefaultType(Context context) {
		return prefs(context).getString("default_type", null);
	}

	public static void setDefaultType(Context context, String type) {
		prefs(context).edit().putString("default_type", type).commit();
	}

	/**
	 * A channel is open until the service's channel list leaves it out.
	 */
	public static boolean isChannelAvailable(Context context, String type) {
		// Defaults to true, so before setChannels ever runs, or after clear, every type counts as
		// open.
		return prefs(context).getBoolean("channel_" + type, true);
	}

	/**
	 * Stores the service's list of open channels, types separated by commas.
	 */
	public static void setChannels(Context context, String channels) {
		SharedPreferences.Editor editor = prefs(context).edit();
		for (String type : PaymentType.TYPES) {
			// The commas on both sides make only whole entries match. For the list "x,yz", type
			// "y" is closed, because ",x,yz," has no ",y,". An empty list matches no non-empty
			// type.
			editor.putBoolean("channel_" + type, ("," + channels + ",").contains("," + type + ","));
		}
		// All the flags are written in one commit.
		editor.commit();
	}

	/**
	 * The phone card service has answered, so its channel is open.
	 */
	public static void markCardTypesLoaded(Context context) {
		prefs(context).edit().putBoolean("channel_phonecard", true).commit();
	}

	/**
	 * The order follows PaymentType.TYPES. With availableOnly false, every type is returned, open
	 * or not. New PaymentChannel objects are built on each call.
	 */
	public static PaymentChannel[] getChannels(Context context, boolean availableOnly) {
		ArrayList<PaymentChannel> channels = new ArrayList<PaymentChannel>();
		for (String type : PaymentType.TYPES) {
			if (!availableOnly || isChannelAvailable(context, type)) {
				channels.add(new PaymentChannel(type));
			}
		}
		return channels.toArray(new PaymentChannel[channels.size()]);
	}

	public static void clear(Context context) {
		// Removes every key, so the sign-in state, account and default type are gone, and all
		// channels read as open again.
		prefs(context).edit().clear().commit();
	}
}
