/*
 * Sends one form POST to weibo_url plus statuses/update, whose body is status= followed by the
 * UTF-8 URL-encoded text.
 */
package com.garrato;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.TimerTask;

/**
 * Runs on MainActivity.timer: posts the share dialog's text to the weibo service (the weibo_url
 * setting), then closes the popup and tells the outcome on the UI thread.
 */
final class PostWeiboTask extends TimerTask {
	final MainActivity activity;

	PostWeiboTask (MainActivity mainActivity) {
		activity=mainActivity;
	}

	public final void run () {
		boolean posted=false;
		try {
			byte[] form=("status=" + URLEncoder.encode (activity.inputField.getText ().toString () , "UTF-8")).getBytes ("UTF-8");
			HttpURLConnection connection=(HttpURLConnection)new URL (KaKa.settings.getProperty ("weibo_url") + "statuses/update").openConnection ();
			connection.setDoOutput (true);
			connection.setRequestProperty ("Content-Type" , "application/x-www-form-urlencoded");
			OutputStream out=connection.getOutputStream ();
			out.write (form);
			out.close ();
			// Only HTTP 200 counts as posted. Any exception, such as a missing setting making a
			// bad URL or a network failure, leaves posted false and brings up the failure toast.
			posted=connection.getResponseCode ()==200;
			connection.disconnect ();
		} catch (Exception exception) {
			exception.printStackTrace ();
		}
		final String text=posted ? "分享成功" : "分享失败";
		// Popups and toasts must be touched on the UI thread, so the result goes through
		// MainActivity.handler, which onCreate made there.
		MainActivity.handler.post (new Runnable () {
			public void run () {
				KaKa.dismissPopups ();
				MainActivity.showToast (text);
			}
		});
	}
}
