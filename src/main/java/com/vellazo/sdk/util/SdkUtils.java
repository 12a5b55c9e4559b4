/*
 * Holds SDK-wide static state: the application context and screen density captured by init, and
 * the PaymentInfo and PhoneCardInfo that activities set and read. init must run before
 * getAssetDrawable or createTitleBar, which load assets through the stored context and choose the
 * title image by density. release drops the payment and card info but keeps the context. The
 * remaining helpers build the shared title bar, separator and footer views, read an HTTP answer
 * body, and map error codes to messages.
 */
package com.vellazo.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellazo.sdk.charge.model.PhoneCardInfo;
import com.vellazo.sdk.payment.PaymentInfo;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

/**
 * State shared by the SDK's activities (the payment being made, the phone card types) and the
 * views and texts they all use.
 */
public class SdkUtils {

	private static Context context;
	private static boolean normalDensity;
	private static PaymentInfo paymentInfo;
	private static PhoneCardInfo phoneCardInfo;

	public static void init(Context appContext) {
		context = appContext;
		// DENSITY_MEDIUM is 160 dpi, so 160 or lower counts as normal; a 240 dpi screen, for
		// example, gets the hdpi title background.
		normalDensity = appContext.getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_MEDIUM;
	}

	public static void release() {
		paymentInfo = null;
		phoneCardInfo = null;
	}

	public static PaymentInfo getPaymentInfo() {
		return paymentInfo;
	}

	public static void setPaymentInfo(PaymentInfo info) {
		paymentInfo = info;
	}

	public static PhoneCardInfo getPhoneCardInfo() {
		return phoneCardInfo;
	}

	public static void setPhoneCardInfo(PhoneCardInfo info) {
		phoneCardInfo = info;
	}

	public static boolean isNormalDensity() {
		return normalDensity;
	}

	/**
	 * An image from the assets, or null when it cannot be read.
	 */
	public static Drawable getAssetDrawable(String name) {
		try {
			InputStream in = context.getAssets().open(name);
			Drawable drawable = Drawable.createFromStream(in, name);
			in.close();
			return drawable;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static View createTitleBar(Context context, String title) {
		TextView titleBar = new TextView(context);
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setPadding(10, 10, 10, 10);
		titleBar.setTextSize(20);
		titleBar.setTextColor(Color.WHITE);
		titleBar.setText(title);
		// A null image from getAssetDrawable just leaves the bar without a background.
		titleBar.setBackgroundDrawable(getAssetDrawable(normalDensity ? "title_background.png"
				: "title_background_hdpi.png"));
		return titleBar;
	}

	/**
	 * No size is set here, so the caller's layout params decide the line's thickness.
	 */
	public static TextView createSeparator(Context context) {
		TextView separator = new TextView(context);
		separator.setBackgroundColor(0xFFC8C8C8);
		return separator;
	}

	public static View createFooter(Activity activity) {
		TextView footer = new TextView(activity);
		footer.setPadding(10, 10, 10, 10);
		footer.setTextColor(0xFF323232);
		footer.setText("客服电话：400-000-0000");
		return footer;
	}

	/**
	 * The body of an answer, or null when the service did not answer 200.
	 */
	public static String readResponse(int requestType, HttpResponse response) {
		if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
			return null;
		}
		try {
			// UTF-8 is only the fallback: EntityUtils uses the charset the entity declares, if it
			// declares one.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Unknown codes fall through to a generic message with the code appended; for example, 500
	 * gives "操作失败，代码：500".
	 */
	public static String getErrorMessage(int errorCode) {
		switch (errorCode) {
		case -1:
			return "网络连接错误，请检查网络后再试。";
		case 212:
			return "用户名或密码错误。";
		case 213:
			return "用户名只能使用中文、字母、数字和下划线。";
		case 214:
			return "用户名已被注册。";
		default:
			return "操作失败，代码：" + errorCode;
		}
	}
}
