/*
 * Drives the SDK's login, register, payment and charge activities from start to finish under
 * Robolectric. Each test builds an activity from an intent, fills views found by numeric id or by
 * their text or hint, then reads back dialogs, toasts and the activity's result. Results pass
 * between activities by hand: a test takes the intent an activity started for a result, builds
 * that activity itself, and feeds the result code and intent back with receiveResult. Background
 * requests answer off the main thread, so every check that depends on one goes through waitFor,
 * which keeps idling the main looper until the condition holds.
 */
package com.vellazo.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import com.vellazo.sdk.account.LoginActivity;
import com.vellazo.sdk.charge.ChargeActivity;
import com.vellazo.sdk.net.http.RequestManager;
import com.vellazo.sdk.payment.PaymentInfo;
import com.vellazo.sdk.payment.PaymentsActivity;
import com.vellazo.sdk.util.Constants;
import com.vellazo.sdk.util.PaymentPrefs;
import com.vellazo.sdk.util.SdkUtils;
import com.vellazo.stub.AlipayClientStub;
import com.vellazo.stub.PayServiceStub;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK's jobs through its activities, against the account and billing stand-in. The charge
 * package reads Robolectric's clock, so a test can let a charge time out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.vellazo.sdk.charge")
public class PaymentSdkTest {
	/**
	 * Application context used for every intent the tests build, for reading PaymentPrefs and for
	 * shadowing the package manager.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		PayServiceStub.start();
		SdkUtils.release();
	}

	/**
	 * JUnit runs this after every test, passed or failed, so RequestManager is released before the
	 * next test's setUp.
	 */
	@After
	public void tearDown() {
		RequestManager.release();
	}

	@Test
	public void logInChecksInputThenSignsIn() {
		register("alice");
		LoginActivity login = build(LoginActivity.class, started(startPayment()));
		// Both fields are still empty, so the first check's dialog shows; each of the next two
		// clicks has only one of the fields filled.
		click(login, 6);
		assertEquals("请输入账号和密码。", dialogText());
		type(login, 3, "alice");
		click(login, 6);
		assertEquals("密码为空，请输入密码。", dialogText());
		type(login, 3, "");
		type(login, 4, "pw");
		click(login, 6);
		assertEquals("用户名为空，请输入用户名。", dialogText());
		// None of the rejected attempts above may store a login.
		assertFalse(PaymentPrefs.isLoggedIn(app));
		type(login, 3, "alice");
		type(login, 4, "wrong");
		click(login, 6);
		// A wrong password gets a toast, not a dialog, and the activity stays open for another
		// try.
		waitFor(() -> "用户名或密码错误。".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		type(login, 4, "pw");
		click(login, 6);
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		Intent result = shadowOf(login).getResultIntent();
		assertEquals("alice", result.getStringExtra("key.username"));
		assertEquals(1, result.getIntExtra("key.uid", 0));
		assertEquals("alice@mail.cn", result.getStringExtra("key.email"));
		assertEquals("pw", result.getStringExtra("key.password"));
		// A newly registered account has no balance, so this extra reads 0 rather than the -1
		// default.
		assertEquals(0, result.getIntExtra("jifengquan_balance", -1));
		assertTrue(PaymentPrefs.isLoggedIn(app));
		assertEquals("alice", PaymentPrefs.getUsername(app));
	}

	@Test
	public void offlineRegisterTurnsToLoginThatEndsEvenWithoutBalance() {
		register("gil");
		SdkUtils.release();
		PayServiceStub.setBalanceDown(true);
		LoginActivity login = build(LoginActivity.class, new Intent(app, LoginActivity.class)
				.putExtra("com.mappn.sdk.loginactivity.flag", 3));
		// Flag 3 opens the register view; after the click on id 7, the login form's username,
		// password and submit ids (3, 4, 6) are used.
		click(login, 7);
		type(login, 3, "gil");
		type(login, 4, "pw");
		click(login, 6);
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// With balance answers down, the login still finishes with RESULT_OK, and the balance
		// extra holds 0.
		assertEquals(0, shadowOf(login).getResultIntent().getIntExtra("jifengquan_balance", -1));
	}

	@Test
	public void registerChecksNameThenSubmits() {
		register("bob");
		PaymentsActivity pay = startPayment();
		IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
		LoginActivity reg = build(LoginActivity.class, started.intent);
		// Id 5 switches this login view to the register form, whose name, password, email and
		// submit ids are 2, 4, 9 and 8.
		click(reg, 5);
		fillRegister(reg, "ab", "pw", "carol@mail.cn");
		assertEquals("用户名必须大于等于3个字符。", dialogText());
		// Six characters draw the over-15 message, so the SDK does not measure the name with
		// String.length().
		fillRegister(reg, "星河支付用户", "pw", "carol@mail.cn");
		assertEquals("用户名必须小于等于15个字符。", dialogText());
		fillRegister(reg, "carol", "", "carol@mail.cn");
		assertEquals("密码不能为空。", dialogText());
		fillRegister(reg, "carol", "pw", "");
		assertEquals("邮箱不能为空。", dialogText());
		fillRegister(reg, "carol", "pw", "carol@");
		assertEquals("非法的邮件格式。", dialogText());
		TextView error = (TextView) reg.findViewById(3);
		// The all-digits check is answered at once without waitFor, while the next two results are
		// awaited.
		leaveName(reg, "12345");
		assertEquals("用户名不能使用纯数字", error.getText().toString());
		leaveName(reg, "bob");
		waitFor(() -> "用户名已被注册。".equals(error.getText().toString()));
		leaveName(reg, "c-d");
		waitFor(() -> "用户名只能使用中文、字母、数字和下划线。".equals(error.getText().toString()));
		leaveName(reg, "carol");
		// A name that passes every check hides the error view rather than blanking its text.
		assertEquals(View.INVISIBLE, error.getVisibility());
		fillRegister(reg, "carol", "pw", "carol@mail.cn");
		waitFor(reg::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		assertEquals("carol", shadowOf(reg).getResultIntent().getStringExtra("key.username"));
		assertEquals("carol@mail.cn", shadowOf(reg).getResultIntent().getStringExtra("key.email"));
		// registering does not sign in, so the payment asks for a login again
		shadowOf(pay).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(reg).getResultIntent());
		assertEquals(LoginActivity.class.getName(), started(pay).getComponent().getClassName());
	}

	@Test
	public void payLogsInFirstThenOffersChargeOrPays() {
		register("dave");
		PaymentsActivity pay = startPayment();
		logIn(pay, "dave");
		// The new account holds 0 against the 120 that startPayment asks for, so the payment
		// offers a charge; the positive button starts ChargeActivity.
		waitFor(() -> dialogText().startsWith("您有0星河券，支付需要120星河券"));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		Intent chargeIntent = started(pay);
		ChargeActivity charge = build(ChargeActivity.class, chargeIntent);
		// Position 2 of the method list opens an amount form whose id 3 is preset to 12.
		list(charge).performItemClick(null, 2, 2);
		assertEquals("12", ((TextView) charge.findViewById(3)).getText().toString());
		// Id 1 goes from the form back to the list. Back then reopens the form with the amount
		// kept, a second back returns to the list, and a third finishes with RESULT_CANCELED.
		click(charge, 1);
		assertNotNull(list(charge));
		back(charge);
		assertEquals("12", ((TextView) charge.findViewById(3)).getText().toString());
		back(charge);
		assertNotNull(list(charge));
		back(charge);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(charge).getResultCode());
		// Feeding the canceled charge back cancels the payment too, echoing the user, the balance
		// and the payment type.
		shadowOf(pay).receiveResult(chargeIntent, Activity.RESULT_CANCELED, shadowOf(charge).getResultIntent());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
		Intent result = shadowOf(pay).getResultIntent();
		assertEquals("dave", result.getStringExtra("key.username"));
		assertEquals(0, result.getIntExtra("jifengquan_balance", -1));
		assertEquals("overage", result.getStringExtra("com.mappn.sdk.paymenttype"));

		PayServiceStub.setPaid(true);
		// The login stored above is reused, so with billing marked paid this payment finishes with
		// no login or dialog step.
		PaymentsActivity paid = startPayment();
		waitFor(paid::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
		result = shadowOf(paid).getResultIntent();
		assertTrue(result.getStringExtra("orderId").startsWith("P"));
		assertEquals("120", result.getStringExtra("number"));
		assertEquals("dave", result.getStringExtra("key.username"));
		assertEquals("overage", result.getStringExtra("com.mappn.sdk.paymenttype"));
	}

	@Test
	public void chargeByPhoneCardChecksInputThenPollsUntilPaid() {
		register("erin");
		ChargeActivity charge = build(ChargeActivity.class, new Intent(app, ChargeActivity.class)
				.putExtra("com.mappn.sdk.chargeactivity.flag", 1));
		// Position 1 is the phone-card method; its form shows up only on a later main-looper turn,
		// hence the wait.
		list(charge).performItemClick(null, 1, 1);
		waitFor(() -> null != find(charge, "选择电话卡类型"));
		TextView number = (TextView) find(charge, "输入卡号");
		TextView password = (TextView) find(charge, "输入密码");
		// Id 100 submits. Each later click fixes one field, so the next check in line reports:
		// card type, amount, card number, number length, password, password length.
		click(charge, 100);
		assertEquals("请选择电话卡类型", dialogText());
		choose(charge, "选择电话卡类型", 0);
		click(charge, 100);
		assertEquals("面额不能为空", dialogText());
		choose(charge, "选择充值金额", 3);
		click(charge, 100);
		assertEquals("卡号不能为空", dialogText());
		number.setText("123");
		click(charge, 100);
		assertEquals("您输入的卡号位数不对，请检查。", dialogText());
		number.setText("12345678901234567");
		click(charge, 100);
		assertEquals("密码不能为空", dialogText());
		password.setText("123");
		click(charge, 100);
		assertEquals("您输入的密码位数有误，移动充值卡的密码应为18位", dialogText());
		password.setText("123456789012345678");
		// Valid input makes the charge ask for a login first; the confirmation dialog follows the
		// signed-in result.
		click(charge, 100);
		logIn(charge, "erin");
		assertTrue(dialogText().startsWith("您将使用一张50元面额的移动充值卡充值"));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> dialogText().startsWith("充值可能持续"));
		// A full query interval plus one second of polling passes with billing still unpaid, so
		// the progress dialog stays up.
		idleFor(Constants.QUERY_INTERVAL + 1000);
		assertTrue(dialogText().startsWith("充值可能持续"));
		PayServiceStub.setPaid(true);
		// Once billing is paid, the next poll reports 50 yuan as 500 tickets, which is the balance
		// the result carries.
		waitFor(() -> "成功充值50元，兑换500星河券".equals(dialogText()));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(charge::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(charge).getResultCode());
		assertEquals(500, shadowOf(charge).getResultIntent().getIntExtra("jifengquan_balance", 0));
		assertEquals("erin", shadowOf(charge).getResultIntent().getStringExtra("key.username"));
	}

	@Test
	public void phoneCardDialogsFollowTheLastChoiceAndTimeoutAddsNothing() {
		register("hal");
		ChargeActivity charge = build(ChargeActivity.class, new Intent(app, ChargeActivity.class)
				.putExtra("com.mappn.sdk.chargeactivity.flag", 1).putExtra("type", "phonecard"));
		waitFor(() -> null != find(charge, "选择电话卡类型"));
		TextView number = (TextView) find(charge, "输入卡号");
		TextView password = (TextView) find(charge, "输入密码");
		choose(charge, "选择电话卡类型", 0);
		choose(charge, "选择充值金额", 3);
		number.setText("12345678901234567");
		password.setText("123");
		click(charge, 100);
		assertEquals("您输入的密码位数有误，移动充值卡的密码应为18位", dialogText());
		// After a choice, the selector shows the chosen label, so it is found by that label.
		// Choosing type 1 clears the amount, accepts a 15-digit number and asks for a 19-digit
		// password.
		choose(charge, "移动充值卡", 1);
		click(charge, 100);
		assertEquals("面额不能为空", dialogText());
		choose(charge, "选择充值金额", 1);
		number.setText("123456789012345");
		click(charge, 100);
		assertEquals("您输入的密码位数有误，联通一卡充的密码应为19位", dialogText());
		password.setText("1234567890123456789");
		click(charge, 100);
		logIn(charge, "hal");
		assertTrue(dialogText().startsWith("您将使用一张30元面额的联通一卡充充值"));
		// The negative button returns to the form with its fields kept, so only the amount
		// changes, from 30 to 100 yuan.
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		choose(charge, "30元", 3);
		click(charge, 100);
		assertTrue(dialogText().startsWith("您将使用一张100元面额的联通一卡充充值"));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		idleFor(Constants.QUERY_INTERVAL + 1000);
		// Only the charge code sees this jump; 175 s more on its clock ends the pending charge
		// with a timeout dialog.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(175));
		waitFor(() -> dialogText().startsWith("充值操作已超时"));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// A timed-out charge still finishes with RESULT_OK and adds nothing to the balance.
		assertEquals(Activity.RESULT_OK, shadowOf(charge).getResultCode());
		assertEquals(0, shadowOf(charge).getResultIntent().getIntExtra("jifengquan_balance", -1));
		assertEquals("hal", shadowOf(charge).getResultIntent().getStringExtra("key.username"));
	}

	@Test
	public void chargeByAlipayNeverPaysAndGCoinNeedsBalance() {
		register("fay");
		ChargeActivity charge = build(ChargeActivity.class, new Intent(app, ChargeActivity.class)
				.putExtra("com.mappn.sdk.chargeactivity.flag", 1).putExtra("type", "alipay"));
		logIn(charge, "fay");
		TextView amount = (TextView) charge.findViewById(3);
		View submit = charge.findViewById(7);
		// The alipay form presets its amount (id 3) to 10. Id 6 stores alipay as the default type,
		// and id 7 submits only while the amount is non-empty.
		assertEquals("10", amount.getText().toString());
		((CompoundButton) charge.findViewById(6)).setChecked(true);
		assertEquals("alipay", PaymentPrefs.getDefaultType(app));
		amount.setText("");
		assertFalse(submit.isEnabled());
		amount.setText("10");
		assertTrue(submit.isEnabled());
		click(charge, 7);
		// With no client package installed, the submit only toasts; dialogText is empty because no
		// dialog opened.
		assertEquals("请先安装支付宝客户端", ShadowToast.getTextOfLatestToast());
		assertEquals("", dialogText());
		PackageInfo client = new PackageInfo();
		client.packageName = "com.alipay.client";
		shadowOf(app.getPackageManager()).installPackage(client);
		// Binding to this component now reaches AlipayClientStub's binder, and the charge ends in
		// a failure dialog.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName("com.alipay.client", "Pay"), AlipayClientStub.binder());
		click(charge, 7);
		waitFor(() -> dialogText().startsWith("充值失败"));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		ListView methods = list(charge);
		// After the failure, the method list's first row shows a tip in its id 2 view naming the
		// failed method.
		TextView tip = (TextView) methods.getAdapter().getView(0, null, methods).findViewById(2);
		assertEquals("提示：您的支付宝方式失败了，请更换充值方式。", tip.getText().toString());

		// Position 3 is the G-coin exchange; its amount reads 0 once the balance answer arrives.
		methods.performItemClick(null, 3, 3);
		waitFor(() -> "0".equals(((TextView) charge.findViewById(3)).getText().toString()));
		assertNotNull(find(charge, "您好，fay。\n您有0G币和0星河券。"));
		((TextView) charge.findViewById(3)).setText("5");
		click(charge, 7);
		// With 0 G-coins the exchange is refused, and the amount field is set back to 0.
		waitFor(() -> "您的G币余额不足".equals(dialogText()));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "0".equals(((TextView) charge.findViewById(3)).getText().toString()));
		PayServiceStub.setPaid(true);
		((TextView) charge.findViewById(3)).setText("5");
		click(charge, 7);
		// Once billing is paid, the 5-ticket exchange goes through, and the result carries 5 as
		// the balance.
		waitFor(() -> dialogText().startsWith("兑换成功！ 您使用了300G币兑换了5星河券。"));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(charge::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(charge).getResultCode());
		assertEquals(5, shadowOf(charge).getResultIntent().getIntExtra("jifengquan_balance", -1));
	}

	private PaymentsActivity startPayment() {
		// The 120 here is the amount the payment dialog asks for and the number extra echoes;
		// overage comes back as the payment type.
		return build(PaymentsActivity.class, new Intent(app, PaymentsActivity.class).putExtra(
				"com.mappn.sdk.paymentinfo", new PaymentInfo("卡卡西游MO", "星河券充值", 120, "overage")));
	}

	/** Registers an account through LoginActivity's register view (flag 3 needs no payment). */
	private void register(String name) {
		LoginActivity reg = build(LoginActivity.class, new Intent(app, LoginActivity.class)
				.putExtra("com.mappn.sdk.loginactivity.flag", 3));
		fillRegister(reg, name, "pw", name + "@mail.cn");
		waitFor(reg::isFinishing);
	}

	/** Signs in on the LoginActivity that the given activity started, and hands it the result. */
	private void logIn(Activity from, String name) {
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		LoginActivity login = build(LoginActivity.class, started.intent);
		type(login, 3, name);
		type(login, 4, "pw");
		click(login, 6);
		waitFor(login::isFinishing);
		// Hands back whatever result the login ended with; the idle then runs what the caller
		// posts on receiving it.
		shadowOf(from).receiveResult(started.intent, shadowOf(login).getResultCode(),
				shadowOf(login).getResultIntent());
		idle();
	}

	private static void fillRegister(LoginActivity reg, String name, String password, String email) {
		// Every field is overwritten, so each call clears what an earlier one left.
		type(reg, 2, name);
		type(reg, 4, password);
		type(reg, 9, email);
		click(reg, 8);
	}

	private static void leaveName(LoginActivity reg, String name) {
		type(reg, 2, name);
		// Focusing the name field and then the password field makes the name lose focus, which
		// runs its check; the idle lets that check post its result.
		reg.findViewById(2).requestFocus();
		reg.findViewById(4).requestFocus();
		idle();
	}

	private static <T extends Activity> T build(Class<T> type, Intent intent) {
		// setup runs create, start, resume and visible; the idle then runs anything those steps
		// posted.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	private static Intent started(Activity from) {
		// Takes the next started-for-result intent off the queue, so two calls return two
		// different starts; with none left, the null gives a NullPointerException.
		return shadowOf(from).getNextStartedActivityForResult().intent;
	}

	private static ListView list(Activity a) {
		// The content view's first child is cast to ListView, so this throws ClassCastException
		// while a form is showing; assertNotNull(list(...)) therefore checks that the list is
		// back.
		return (ListView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static View find(Activity a, String text) {
		return find(a.getWindow().getDecorView(), text);
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && (text.equals(((TextView) v).getText().toString())
				|| text.equals(String.valueOf(((TextView) v).getHint())))) {
			return v;
		}
		// The search is depth-first in child order, and the first match wins, so a repeated label
		// resolves to the earliest view.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (null != found) {
				return found;
			}
		}
		return null;
	}

	private static void choose(Activity a, String spinner, int item) {
		find(a, spinner).performClick();
		idle();
		// The picker opens as an AlertDialog; clicking its item by index and then idling updates
		// the selector's label.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private static void back(Activity a) {
		// Calls onKeyDown directly rather than dispatching the event, so only the activity's own
		// back handling runs.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog stays reachable after it closes, so a dismissed dialog counts as none
		// and gives the empty string.
		return null == dialog || !dialog.isShowing() ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	private static void clickDialog(int button) {
		// Presses the button on the latest dialog; this throws a NullPointerException if no dialog
		// was ever shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idleFor(long millis) {
		// millis must stay under waitFor's 10000 ms limit, since both read the same clock; at or
		// above that limit, the wait always fails with "timed out".
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Runs the main looper until the background requests' answers make done true. */
	private static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		// The looper is idled before the first check and after each 10 ms sleep, so a condition
		// that already holds costs one idle and no sleep.
		for (idle(); !done.getAsBoolean(); idle()) {
			// Fails the test once 10 s pass without the condition holding.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
