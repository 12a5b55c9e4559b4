/*
 * Runs one payment as a chain of callbacks. start either sends the account to LoginActivity, or
 * shows the progress dialog and sends the pay request, whose answer arrives through parseResponse
 * and then onDataReceived or onResultCode. Every path that gets an answer fetches the balance
 * before finishing, so finishWithResult can report it. orderId and balance are the state these
 * callbacks share, and a non-null orderId is the only thing that makes a finish RESULT_OK. Both
 * the login and the top-up offered for a short balance loop back into start when they succeed.
 */
package com.vellazo.sdk.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import com.vellazo.sdk.account.LoginActivity;
import com.vellazo.sdk.charge.ChargeActivity;
import com.vellazo.sdk.net.Api;
import com.vellazo.sdk.net.JsonParser;
import com.vellazo.sdk.net.http.ResponseListener;
import com.vellazo.sdk.util.DialogListener;
import com.vellazo.sdk.util.DialogUtil;
import com.vellazo.sdk.util.PaymentPrefs;
import com.vellazo.sdk.util.SdkUtils;

import org.apache.http.HttpResponse;

/**
 * Pays the PaymentInfo given under "com.mappn.sdk.paymentinfo" from the account's voucher
 * balance, signing the account in first when it is not. The result always carries
 * "com.mappn.sdk.paymenttype", "jifengquan_balance" and "key.username"; RESULT_OK adds "orderId"
 * and "number" (the amount paid). When the balance is short it offers ChargeActivity to top up.
 */
public class PaymentsActivity extends Activity implements ResponseListener, DialogListener,
		DialogInterface.OnCancelListener {

	/**
	 * onActivityResult does not tell these two apart: RESULT_OK from either one restarts the
	 * payment.
	 */
	private static final int REQUEST_LOGIN = 1;
	private static final int REQUEST_CHARGE = 2;

	private static final int REQUEST_PAY = 20;
	private static final int REQUEST_GET_BALANCE = 18;
	/**
	 * Pay result code for a balance that cannot cover the amount; it leads to a balance fetch and
	 * the top-up offer instead of a finish.
	 */
	private static final int CODE_BALANCE_NOT_ENOUGH = -7;

	private static final int DIALOG_PAYING = 0;
	private static final int DIALOG_BALANCE_SHORT = 1;

	private PaymentInfo paymentInfo;
	private String orderId;
	/**
	 * Stays 0 until a fetch arrives, which is what the result carries when, for example, the login
	 * is cancelled.
	 */
	private int balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This extra is required: without it, getPayName below throws.
		paymentInfo = (PaymentInfo) getIntent().getSerializableExtra("com.mappn.sdk.paymentinfo");
		SdkUtils.init(getApplicationContext());
		SdkUtils.setPaymentInfo(paymentInfo);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(SdkUtils.createTitleBar(getApplicationContext(), paymentInfo.getPayName()));
		start();
	}

	private void start() {
		if (PaymentPrefs.isLoggedIn(getApplicationContext())) {
			paymentInfo.setUsername(PaymentPrefs.getUsername(getApplicationContext()));
			// Each attempt starts unpaid, so only this attempt's pay answer can set it.
			orderId = null;
			showDialog(DIALOG_PAYING);
			Api.pay(getApplicationContext(), this, paymentInfo);
		} else {
			startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
		}
	}

	private void finishWithResult(int resultCode) {
		Intent data = new Intent();
		data.putExtra("com.mappn.sdk.paymenttype", paymentInfo.getPayType());
		data.putExtra("jifengquan_balance", balance);
		data.putExtra("key.username", paymentInfo.getUsername());
		if (RESULT_OK == resultCode) {
			data.putExtra("orderId", orderId);
			data.putExtra("number", String.valueOf(paymentInfo.getAmount()));
		}
		setResult(resultCode, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A registration alone leaves the account signed out, so start asks it to sign in.
		if (RESULT_OK == resultCode) {
			start();
		} else {
			finishWithResult(RESULT_CANCELED);
		}
	}

	public void onStatusChanged(int requestCode) {
	}

	public Object parseResponse(int requestCode, HttpResponse response) {
		String json = SdkUtils.readResponse(requestCode, response);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return REQUEST_PAY == requestCode ? JsonParser.parseOrderNo(json) : JsonParser
					.parseBalance(json);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Paid or not, the balance is fetched before the result is given or a top-up offered.
	 */
	public void onDataReceived(int requestCode, Object data) {
		if (REQUEST_PAY == requestCode) {
			// The order number comes from parseOrderNo; the balance is fetched next so the result
			// can carry it.
			orderId = (String) data;
			Api.getBalance(getApplicationContext(), this);
		} else {
			// Any answer other than the pay one is read as a balance, so its data must be a
			// numeric string.
			balance = Integer.parseInt((String) data);
			removeDialog(DIALOG_PAYING);
			if (null != orderId) {
				finishWithResult(RESULT_OK);
			} else {
				showDialog(DIALOG_BALANCE_SHORT);
			}
		}
	}

	public void onResultCode(int requestCode, int resultCode) {
		// The progress dialog stays up; the balance that then arrives with orderId still null
		// brings up the top-up offer.
		if (REQUEST_PAY == requestCode && CODE_BALANCE_NOT_ENOUGH == resultCode) {
			Api.getBalance(getApplicationContext(), this);
		} else {
			removeDialog(DIALOG_PAYING);
			// Any other code ends here, including a failed balance fetch after paying, which still
			// finishes as paid.
			finishWithResult(null != orderId ? RESULT_OK : RESULT_CANCELED);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (DIALOG_PAYING == id) {
			return DialogUtil.createProgressDialog(this, id, "支付中，请稍等...");
		}
		// For example, a balance of 5 and an amount of 20 put 5 and 20 in place of the two %d.
		Dialog dialog = DialogUtil.createConfirmDialog(this, id, String.format(
				"您有%d星河券，支付需要%d星河券，余额不足。现在充值吗？", balance, paymentInfo.getAmount()),
				this);
		dialog.setOnCancelListener(this);
		return dialog;
	}

	public void onDialogClick(int id) {
		// Removing rather than dismissing makes the next showDialog build the dialog again, so its
		// message shows the newest balance.
		removeDialog(DIALOG_BALANCE_SHORT);
		Intent intent = new Intent(this, ChargeActivity.class);
		intent.putExtra("jifengquan_balance", balance);
		// RESULT_OK from ChargeActivity restarts the payment in onActivityResult; anything else
		// finishes cancelled.
		startActivityForResult(intent, REQUEST_CHARGE);
	}

	public void onCancel(DialogInterface dialog) {
		removeDialog(DIALOG_BALANCE_SHORT);
		finishWithResult(RESULT_CANCELED);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Finishing here, instead of the default back handling, still hands the caller the
			// result extras.
			finishWithResult(RESULT_CANCELED);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
