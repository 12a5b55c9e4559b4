/*
 * Asks the package manager for AlipayHelper.CLIENT_PACKAGE. If the package is found, check returns
 * true. Otherwise it shows a long toast asking the user to install the client and returns false.
 */
package com.vellazo.sdk.charge.alipay;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * Checks that the alipay client is installed before an alipay order is made.
 */
public class AlipayChecker {

	private Activity activity;

	public AlipayChecker(Activity activity) {
		this.activity = activity;
	}

	public boolean check() {
		try {
			activity.getPackageManager().getPackageInfo(AlipayHelper.CLIENT_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			Toast.makeText(activity, "请先安装支付宝客户端", Toast.LENGTH_LONG).show();
			return false;
		}
	}
}
