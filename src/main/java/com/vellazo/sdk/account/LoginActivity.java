/*
 * Shows a full-screen sign-in form or an account registration form, both built in code, and hands
 * the signed-in account back to the caller through the activity result. onCreate reads a mode flag
 * from the starting intent and builds one of the two views. The text links switch between the
 * views, and each build records the shown mode in lastMode, which the back key and
 * finishWithSuccess read. Clicks validate the input, show a progress dialog and call Api, whose
 * replies arrive through parseResponse and then onResult or onError, keyed by request type. A
 * sign-in saves the account and fetches a balance before finishing, while a registration finishes
 * at once with a balance of 0.
 */
package com.vellazo.sdk.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellazo.sdk.net.Api;
import com.vellazo.sdk.net.ApiListener;
import com.vellazo.sdk.net.ResponseParser;
import com.vellazo.sdk.net.task.TaskListener;
import com.vellazo.sdk.net.task.UpdateTask;
import com.vellazo.sdk.payment.PaymentInfo;
import com.vellazo.sdk.util.DialogUtil;
import com.vellazo.sdk.util.PaymentPrefs;
import com.vellazo.sdk.util.SdkUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;

/**
 * The one instance serves as click and focus listener for every view it builds and as the callback
 * for both Api and UpdateTask, so all replies come back to the methods below.
 */
public class LoginActivity extends Activity implements
		View.OnClickListener, View.OnFocusChangeListener, TaskListener, ApiListener {

	/**
	 * The offline variants act like their plain ones, with three differences: onCreate then
	 * accepts missing payment info, the offline login hides the subtitle when no type extra is
	 * given, and onDestroy clears the saved login state in offline login mode.
	 */
	private static final int FLAG_LOGIN = 0;
	private static final int FLAG_REGISTER = 1;
	private static final int FLAG_LOGIN_FOR_OFFLINE = 2;
	private static final int FLAG_REGISTER_FOR_OFFLINE = 3;

	/**
	 * Ids for showDialog, turned into dialogs by onCreateDialog; the activity caches each dialog
	 * after its first creation.
	 */
	private static final int DIALOG_LOGING = 0;
	private static final int DIALOG_INPUT_ALERT = 1;
	private static final int DIALOG_PASSWORD_EMPTY = 2;
	private static final int DIALOG_USERNAME_EMPTY = 3;
	private static final int DIALOG_REGISTER_USERNAME_SHORT = 4;
	private static final int DIALOG_REGISTER_USERNAME_LONG = 5;
	private static final int DIALOG_REGISTER_PASSWORD_EMPTY = 6;
	private static final int DIALOG_CONFIRM_EMPTY = 7;
	private static final int DIALOG_CONFIRM_UNMATCH = 8;
	private static final int DIALOG_REGISTER_EMAIL_EMPTY = 9;
	private static final int DIALOG_REGISTER_EMAIL_WRONG_FORMAT = 10;
	private static final int DIALOG_ERROR = 11;
	private static final int DIALOG_REGISTERING = 12;

	/**
	 * Request types that parseResponse, onResult and onError switch on; any other type is ignored
	 * by all three.
	 */
	private static final int REQUEST_LOGIN = 0;
	private static final int REQUEST_REGISTER = 1;
	private static final int REQUEST_CHECK_AVALIABLE = 2;
	private static final int REQUEST_GET_BALANCE = 18;

	// View ids; the login and register layouts reuse some of the same values.
	private static final int ITEM_ID_TITLE = 1;
	private static final int ITEM_ID_MINITITLE = 1;
	private static final int ITEM_ID_USERNAME_LABEL_LOGIN = 2;
	private static final int ITEM_ID_USERNAME_INPUT_REGISTER = 2;
	private static final int ITEM_ID_USERNAME_INPUT = 3;
	private static final int ITEM_ID_ERRORTEXT = 3;
	private static final int ITEM_ID_PASSWORD_INPUT = 4;
	private static final int ITEM_ID_ENTRY_REGISTER = 5;
	private static final int ITEM_ID_LOGIN_BUTTON = 6;
	private static final int ITEM_ID_LAYOUT = 7;
	private static final int ITEM_ID_ENTRY_LOGIN = 7;
	private static final int ITEM_ID_SUBMIT_REGISTER = 8;
	private static final int ITEM_ID_EMAIL_INPUT = 9;
	private static final int ITEM_ID_LOGIN_TITLE = 10;
	private static final int ITEM_ID_SEPARATOR = 11;
	private static final int ITEM_ID_ERRORINDICATOR = 22;

	/**
	 * The submit and focus checks count these bounds in UTF-8 bytes, while the register field's
	 * LengthFilter caps characters; five three-byte characters are 15 bytes and pass, six are 18
	 * and are rejected as too long, and "ab" is 2 bytes and too short.
	 */
	private static final int REGEX_USERNAME_LENGTH_MIN = 3;
	private static final int REGEX_USERNAME_LENGTH_MAX = 15;
	private static final String REGEX_EMAIL = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

	private AutoCompleteTextView emailInput;
	private EditText passwordInput;
	private EditText usernameInput;

	/**
	 * mode is the current flag and changes when the user switches views; lastMode is copied from
	 * mode whenever a view is built; initialMode keeps the flag from the intent so the back key
	 * can return to the first view.
	 */
	private int mode;
	private int lastMode;
	private int initialMode;
	/**
	 * Password of the form last submitted, kept so that onResult can put it in the result intent
	 * and the payment info.
	 */
	private String password;

	/**
	 * Assigned in onResult before any balance request starts, so the balance callbacks and
	 * finishWithSuccess always find it set.
	 */
	private Intent resultIntent;
	/**
	 * Set on the first login view build, so the password focus and keyboard toggle happen only
	 * once, even when the user switches views back and forth.
	 */
	private boolean focusRequested;
	private String errorMessage;
	/**
	 * Created only by buildRegisterView, so both stay null while only the login view has been
	 * built; the availability branch of onError checks for that.
	 */
	TextView errorIndicator;
	TextView errorText;

	static final Object LOCK = new Object();
	ArrayList suggestions;
	String statusText;

	private void buildLoginView() {

		// Callers change mode before rebuilding, so this records the mode of the view now on
		// screen.
		lastMode = mode;
		View title = SdkUtils.createTitleBar(getApplicationContext(), "登录");
		title.setId(ITEM_ID_LOGIN_TITLE);

		RelativeLayout.LayoutParams miniTitleLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		miniTitleLayoutParams.addRule(RelativeLayout.BELOW, ITEM_ID_LOGIN_TITLE);
		miniTitleLayoutParams.setMargins(10, 5, 10, 10);

		TextView miniTitle = new TextView(getApplicationContext());
		miniTitle.setLayoutParams(miniTitleLayoutParams);
		miniTitle.setId(ITEM_ID_MINITITLE);
		miniTitle.setCompoundDrawablePadding(10);
		miniTitle.setTextColor(0xFF323232);
		miniTitle.setCompoundDrawablesWithIntrinsicBounds(SdkUtils.getAssetDrawable(!SdkUtils
				.isNormalDensity() ? "lock_hdpi.png" : "lock.png"), null, null, null);

		// The subtitle depends on the "type" extra. With no extra it is hidden in offline login
		// mode and set to a general prompt otherwise, and an unrecognised type leaves it visible
		// but with no text.
		String type = getIntent().getStringExtra("type");
		if (null == type) {
			if (FLAG_LOGIN_FOR_OFFLINE == mode) {
				miniTitle.setVisibility(View.GONE);
			} else {
				miniTitle.setText("您好，购买此内容，请先登录机锋账号。");
			}
		} else if ("alipay".equals(type)) {
			miniTitle.setText("您好，使用支付宝购买前，您需要先登录机锋账号。\n机锋网是支付宝的特约合作商家。");
		} else if ("g".equals(type)) {
			miniTitle.setText("尊敬的用户，G币是机锋网的货币，请先登录机锋账号。");
		} else if ("phonecard".equals(type)) {
			miniTitle
					.setText("操作已被记录。请登录机锋账号，电话卡剩余金额将记录到您的机锋账号内。如不登录，电话卡金额不会被扣除。");
		}

		TextView separator = SdkUtils.createSeparator(getApplication());
		separator.setId(ITEM_ID_SEPARATOR);
		RelativeLayout.LayoutParams separatorLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 1);

		separatorLayoutParams.addRule(RelativeLayout.BELOW, ITEM_ID_MINITITLE);
		separator.setLayoutParams(separatorLayoutParams);

		RelativeLayout.LayoutParams usernameLabelLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		usernameLabelLayoutParams.setMargins(10, 10, 10, 5);

		TextView usernameLabel = new TextView(getApplicationContext());
		usernameLabel.setLayoutParams(usernameLabelLayoutParams);
		usernameLabel.setId(ITEM_ID_USERNAME_LABEL_LOGIN);
		usernameLabel.setText("机锋账号:");
		usernameLabel.setTextColor(0xFF323232);

		RelativeLayout.LayoutParams usernameInputLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		usernameInputLayoutParams.addRule(RelativeLayout.BELOW,
				ITEM_ID_USERNAME_LABEL_LOGIN);
		usernameInputLayoutParams.setMargins(10, 5, 10, 5);

		usernameInput = new EditText(getApplicationContext());
		usernameInput.setLayoutParams(usernameInputLayoutParams);
		usernameInput.setSingleLine();
		usernameInput.setId(ITEM_ID_USERNAME_INPUT);
		usernameInput.setHint("用户名");

		passwordInput = new EditText(getApplicationContext());
		passwordInput.setId(ITEM_ID_PASSWORD_INPUT);
		passwordInput.setHint("密码");
		passwordInput.setSingleLine();
		passwordInput
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());

		RelativeLayout.LayoutParams passwordInputLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		passwordInputLayoutParams.addRule(RelativeLayout.BELOW,
				ITEM_ID_USERNAME_INPUT);
		passwordInputLayoutParams.setMargins(10, 5, 10, 5);
		passwordInput.setLayoutParams(passwordInputLayoutParams);

		// A username saved earlier is filled in so only the password is needed; the focus step
		// below runs only when such a name exists.
		if (PaymentPrefs.getUsername(getApplicationContext()) != null) {
			usernameInput.setText(PaymentPrefs.getUsername(getApplicationContext()));
			if (!focusRequested) {
				focusRequested = true;
				passwordInput.requestFocus();
				InputMethodManager im = (InputMethodManager) passwordInput
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard's state rather than forcing it open, which is
				// why it runs once only.
				im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

		// The HTML link only styles the text; the tap goes through the view's click listener to
		// onClick, which matches this view's id.
		TextView registerEntry = new TextView(getApplicationContext());
		registerEntry.setId(ITEM_ID_ENTRY_REGISTER);
		registerEntry.setClickable(true);
		registerEntry.setFocusable(true);
		registerEntry
				.setText(Html
						.fromHtml("还没有机锋帐号？<br/><u><a href='http://a'>立即创建</a></u>"));
		registerEntry.setOnClickListener(this);
		registerEntry.setTextColor(0xFF323232);
		registerEntry.setLinkTextColor(0xFFFFA000);

		
		// Weight 1 lets the button take the row's spare width beside the register link.
		LinearLayout.LayoutParams loginButtonLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loginButtonLayoutParams.weight = 1;
		loginButtonLayoutParams.topMargin = 10;
		Button loginButton = new Button(getApplicationContext());
		loginButton.setId(ITEM_ID_LOGIN_BUTTON);
		loginButton.setLayoutParams(loginButtonLayoutParams);
		loginButton.setText("确定");
		loginButton.setOnClickListener(this);

		RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		bottomLayoutParams.setMargins(10, 0, 10, 5);
		bottomLayoutParams.addRule(RelativeLayout.BELOW,
				ITEM_ID_PASSWORD_INPUT);

		LinearLayout bottomLayout = new LinearLayout(getApplicationContext());
		bottomLayout.setLayoutParams(bottomLayoutParams);
		bottomLayout.addView(registerEntry);
		bottomLayout.addView(loginButton);

		RelativeLayout inputContainer = new RelativeLayout(
				getApplicationContext());
		inputContainer.setId(ITEM_ID_LAYOUT);
		inputContainer.setBackgroundColor(0xFFF0FAFA);
		RelativeLayout.LayoutParams inputContainerLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Each RelativeLayout rule names a sibling id, so the title, subtitle and separator must
		// keep the ids set above for this stacking to hold.
		inputContainerLayoutParams.addRule(RelativeLayout.BELOW, ITEM_ID_SEPARATOR);
		inputContainer.setLayoutParams(inputContainerLayoutParams);

		inputContainer.addView(usernameLabel);
		inputContainer.addView(usernameInput);
		inputContainer.addView(passwordInput);
		inputContainer.addView(bottomLayout);

		RelativeLayout container = new RelativeLayout(getApplicationContext());
		container.setBackgroundColor(Color.WHITE);
		container.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		container.addView(title);
		container.addView(miniTitle);
		container.addView(separator);
		container.addView(inputContainer);

		TextView bottomSeparator = SdkUtils.createSeparator(getApplication());
		RelativeLayout.LayoutParams bottomSeparatorLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 1);
		bottomSeparatorLayoutParams.addRule(RelativeLayout.BELOW, ITEM_ID_LAYOUT);

		bottomSeparator.setLayoutParams(bottomSeparatorLayoutParams);
		container.addView(bottomSeparator);

		// The scroll wrapper keeps the form reachable when the keyboard covers part of the screen.
		ScrollView mainView = new ScrollView(getApplication());
		mainView.setBackgroundColor(Color.WHITE);
		mainView.addView(container);
		setContentView(mainView);

	}

	private void buildRegisterView() {
		// Same bookkeeping as in buildLoginView; the fields are replaced with new views, so any
		// text typed in the other view is not carried over.
		lastMode = mode;
		View title = SdkUtils.createTitleBar(getApplicationContext(), "注册机锋账号");
		title.setId(ITEM_ID_TITLE);

		usernameInput = new EditText(getApplicationContext());
		usernameInput.setSingleLine();
		usernameInput.setId(ITEM_ID_USERNAME_INPUT_REGISTER);
		usernameInput.setHint("用户名");
		// Limits typed characters to the maximum; the byte checks still apply to multibyte names
		// that fit under this limit.
		usernameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				REGEX_USERNAME_LENGTH_MAX) });
		// Leaving the username field runs onFocusChange, which validates the name and may start
		// the availability check.
		usernameInput.setOnFocusChangeListener(this);

		RelativeLayout.LayoutParams usernameInputLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		usernameInputLayoutParams.addRule(RelativeLayout.BELOW, ITEM_ID_TITLE);
		usernameInputLayoutParams.setMargins(10, 5, 10, 0);
		usernameInput.setLayoutParams(usernameInputLayoutParams);

		errorIndicator = new TextView(getApplicationContext());
		errorIndicator.setId(ITEM_ID_ERRORINDICATOR);
		errorIndicator.setGravity(Gravity.TOP);
		// INVISIBLE rather than GONE keeps the row's space, so the password field below errorText
		// does not jump when an error appears.
		errorIndicator.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams errorIndicatorParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		errorIndicatorParams.addRule(RelativeLayout.BELOW, ITEM_ID_USERNAME_INPUT_REGISTER);
		errorIndicatorParams.setMargins(10, 0, 10, 5);
		errorIndicator.setLayoutParams(errorIndicatorParams);

		errorText = new TextView(getApplicationContext());
		errorText.setId(ITEM_ID_ERRORTEXT);
		errorText.setGravity(Gravity.TOP);
		errorText.setVisibility(View.INVISIBLE);
		errorText.setTextColor(0xFF323232);

		RelativeLayout.LayoutParams errorTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		errorTextParams.addRule(RelativeLayout.BELOW, ITEM_ID_USERNAME_INPUT_REGISTER);
		errorTextParams.addRule(RelativeLayout.RIGHT_OF, ITEM_ID_ERRORINDICATOR);
		errorTextParams.setMargins(0, 0, 10, 5);
		errorText.setLayoutParams(errorTextParams);

		passwordInput = new EditText(getApplicationContext());
		passwordInput.setId(ITEM_ID_PASSWORD_INPUT);
		passwordInput.setSingleLine();
		passwordInput
				.setTransformationMethod(new PasswordTransformationMethod());
		passwordInput.setHint("密码");

		RelativeLayout.LayoutParams passwordInputLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		passwordInputLayoutParams.addRule(RelativeLayout.BELOW,
				ITEM_ID_ERRORTEXT);
		passwordInputLayoutParams.setMargins(10, 0, 10, 20);
		passwordInput.setLayoutParams(passwordInputLayoutParams);

		emailInput = new AutoCompleteTextView(getApplicationContext());
		emailInput.setId(ITEM_ID_EMAIL_INPUT);
		emailInput.setSingleLine();
		emailInput.setHint("邮箱（用于找回密码）");
		RelativeLayout.LayoutParams emailInputLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		emailInputLayoutParams.addRule(RelativeLayout.BELOW,
				ITEM_ID_PASSWORD_INPUT);
		emailInputLayoutParams.setMargins(10, 5, 10, 10);
		emailInput.setLayoutParams(emailInputLayoutParams);
		// The adapter supplies the drop-down suggestions for the email field, whose list is capped
		// at 180 pixels high.
		emailInput.setAdapter(new EmailAdapter(this,
				getApplicationContext()));
		emailInput.setDropDownHeight(180);

		// One params object is shared by the link and the button; with weight 1 each, they split
		// the row evenly.
		LinearLayout.LayoutParams buttonGroupParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		buttonGroupParams.weight = 1;

		TextView fastEntry = new TextView(getApplicationContext());
		fastEntry.setId(ITEM_ID_ENTRY_LOGIN);
		fastEntry.setClickable(true);
		fastEntry.setFocusable(true);
		fastEntry.setTextColor(0xFF323232);
		fastEntry.setLinkTextColor(0xFFFFA000);
		fastEntry.setAutoLinkMask(Linkify.WEB_URLS);
		fastEntry.setText(Html
				.fromHtml("已经拥有机锋账号？<br/><u><a href='http://a'>立即登录</a></u>"));

		fastEntry.setOnClickListener(this);
		fastEntry.setLayoutParams(buttonGroupParams);

		Button submitButton = new Button(getApplicationContext());

		buttonGroupParams.weight = 1;
		submitButton.setId(ITEM_ID_SUBMIT_REGISTER);
		submitButton.setText("提交");
		submitButton.setOnClickListener(this);
		submitButton.setLayoutParams(buttonGroupParams);

		LinearLayout bottomButtonGroup = new LinearLayout(getApplicationContext());
		RelativeLayout.LayoutParams buttonGroupLayoutParam = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		buttonGroupLayoutParam.setMargins(10, 5, 10, 10);
		buttonGroupLayoutParam.addRule(RelativeLayout.BELOW,
				ITEM_ID_EMAIL_INPUT);
		bottomButtonGroup.setLayoutParams(buttonGroupLayoutParam);

		bottomButtonGroup.addView(fastEntry);
		bottomButtonGroup.addView(submitButton);

		RelativeLayout viewContainer = new RelativeLayout(getApplicationContext());
		viewContainer.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		viewContainer.addView(title);
		viewContainer.addView(usernameInput);
		viewContainer.addView(errorIndicator);
		viewContainer.addView(errorText);
		viewContainer.addView(passwordInput);
		viewContainer.addView(emailInput);
		viewContainer.addView(bottomButtonGroup);

		ScrollView mainView = new ScrollView(getApplicationContext());
		mainView.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mainView.addView(viewContainer);
		mainView.setBackgroundColor(Color.WHITE);

		setContentView(mainView);
	}

	private void finishWithSuccess() {
		// The result is set before finish so the caller receives RESULT_OK with the account
		// extras.
		setResult(RESULT_OK, resultIntent);
		finish();
		// lastMode tells which progress dialog was shown: DIALOG_REGISTERING after a register
		// view, DIALOG_LOGING otherwise.
		if (FLAG_REGISTER != lastMode && FLAG_REGISTER_FOR_OFFLINE != lastMode) {
			dismissDialog(DIALOG_LOGING);
			Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT)
					.show();
		} else {
			dismissDialog(DIALOG_REGISTERING);
			Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public final Object parseResponse(int requestType, HttpResponse response) {
		Object result = null;
		String json = SdkUtils.readResponse(requestType, response);
		if (!TextUtils.isEmpty(json)) {
			try {
				switch (requestType) {
				case REQUEST_LOGIN:
				case REQUEST_REGISTER:
				case REQUEST_CHECK_AVALIABLE:
					result = ResponseParser.parseUserInfo(json);
					break;
				case REQUEST_GET_BALANCE:
					result = ResponseParser.parseBalance(json);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	@Override
	public final void onRequestStarted() {

	}

	@Override
	public final void onError(final int type, final int errorCode) {
		switch (type) {
		case REQUEST_LOGIN:
			dismissDialog(DIALOG_LOGING);
			Toast.makeText(getApplicationContext(), SdkUtils.getErrorMessage(errorCode),
					Toast.LENGTH_SHORT).show();
			break;
		case REQUEST_REGISTER:
			errorMessage = SdkUtils.getErrorMessage(errorCode);
			// For error 214 the message also appears under the username field as well as in the
			// alert below.
			if (214 == errorCode) {
				errorText.setText(errorMessage);
				errorText.setVisibility(View.VISIBLE);
			}
			dismissDialog(DIALOG_REGISTERING);
			// Removing the cached dialog first makes onCreateDialog build it again with the
			// current errorMessage instead of reusing the earlier text.
			removeDialog(DIALOG_ERROR);
			showDialog(DIALOG_ERROR);
			break;
		case REQUEST_CHECK_AVALIABLE:
			// Only codes 213 and 214 are shown, as inline text and a field error; other codes
			// leave the form unchanged.
			if (214 == errorCode) {
				errorMessage = SdkUtils.getErrorMessage(errorCode);
				if (null != errorText) {
					errorText.setText(errorMessage);
					errorText.setVisibility(View.VISIBLE);
				}
				if (null != errorIndicator) {
					errorIndicator.setError(errorMessage);
					errorIndicator.setVisibility(View.VISIBLE);
				}
			} else if (213 == errorCode) {
				errorMessage = SdkUtils.getErrorMessage(errorCode);
				if (null != errorText) {
					errorText.setText(errorMessage);
					errorText.setVisibility(View.VISIBLE);
				}
				if (null != errorIndicator) {
					errorIndicator.setError(errorMessage);
					errorIndicator.setVisibility(View.VISIBLE);
				}
			}
			break;
		case REQUEST_GET_BALANCE:
			// Signed in already: a balance that can't be had counts as 0, as an unreadable one does.
			resultIntent.putExtra("jifengquan_balance", 0);
			finishWithSuccess();
			break;
		default:
			break;
		}
	}

	@Override
	public final void onResult(int requestType, Object resultObj) {
		switch (requestType) {
		case REQUEST_LOGIN:
		case REQUEST_REGISTER:
			// Expected list order: username at 0, uid as a decimal string at 1, email at 2; a uid
			// that is not a number makes parseInt throw.
			ArrayList result = (ArrayList) resultObj;
			String username = (String) result.get(0);
			int uid = Integer.parseInt((String) result.get(1));

			// The starting intent is reused as the result, so its own extras, such as the mode
			// flag, go back to the caller too.
			resultIntent = getIntent();
			resultIntent.putExtra("key.username", username);
			resultIntent.putExtra("key.uid", uid);
			resultIntent.putExtra("key.email", (String) result.get(2));
			resultIntent.putExtra("key.password", password);

			// Sign-in modes save the account in PaymentPrefs and the shared payment info, then
			// wait for the balance before finishing.
			if (FLAG_LOGIN == mode || FLAG_LOGIN_FOR_OFFLINE == mode) {

				PaymentPrefs.setUid(getApplicationContext(), uid);
				PaymentPrefs.setUsername(getApplicationContext(), username);
				PaymentPrefs.saveLoginState(getApplicationContext());
				PaymentInfo paymentInfo = SdkUtils.getPaymentInfo();
				paymentInfo.setUsername(username);
				paymentInfo.setPassword(password);

				new UpdateTask(getApplicationContext(), this).execute();

				PaymentPrefs.refreshLoginState(getApplicationContext());
				Api.getBalance(
						getApplicationContext(), this);

			} else {
				// Registration finishes straight away with a balance of 0 and saves nothing in
				// PaymentPrefs.
				resultIntent.putExtra("jifengquan_balance", 0);
				finishWithSuccess();
			}

			break;

		case REQUEST_GET_BALANCE:
			// A balance that is missing or not a number is returned as 0.
			int balance = 0;
			try {
				balance = Integer.parseInt((String) resultObj);
			} catch (Exception e) {

			}
			resultIntent.putExtra("jifengquan_balance", balance);
			finishWithSuccess();
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case ITEM_ID_ENTRY_REGISTER:

			// The offline choice is kept: offline login leads to offline register and plain login
			// to plain register.
			if (FLAG_LOGIN == mode) {
				mode = FLAG_REGISTER;
			} else if (FLAG_LOGIN_FOR_OFFLINE == mode) {
				mode = FLAG_REGISTER_FOR_OFFLINE;
			}
			buildRegisterView();
			break;
		case ITEM_ID_LOGIN_BUTTON:
			String loginUsername = usernameInput.getText().toString();
			String loginPassword = passwordInput.getText().toString();

			// Checked in this order: both fields empty, then password empty, then username empty;
			// only then is the request sent.
			if (TextUtils.isEmpty(loginUsername) && TextUtils.isEmpty(loginPassword)) {
				showDialog(DIALOG_INPUT_ALERT);
			} else if (TextUtils.isEmpty(loginPassword)) {
				showDialog(DIALOG_PASSWORD_EMPTY);
			} else if (TextUtils.isEmpty(loginUsername)) {
				showDialog(DIALOG_USERNAME_EMPTY);
			} else {
				// Saved before the request so that onResult can return it along with the account.
				password = loginPassword;
				showDialog(DIALOG_LOGING);
				Api.login(
						getApplicationContext(), this, loginUsername, loginPassword);
			}
			break;
		case ITEM_ID_SUBMIT_REGISTER:
			String username = usernameInput.getText().toString();
			String password = passwordInput.getText().toString();
			String email = emailInput.getText().toString();
			try {
				// Each failed check shows its dialog and breaks out of the switch, so the request
				// below runs only when all five pass.
				if (REGEX_USERNAME_LENGTH_MIN > username
						.getBytes("utf-8").length) {
					showDialog(DIALOG_REGISTER_USERNAME_SHORT);
					break;
				} else if (username.getBytes("utf-8").length > REGEX_USERNAME_LENGTH_MAX) {
					showDialog(DIALOG_REGISTER_USERNAME_LONG);
					break;
				} else if (TextUtils.isEmpty(password)) {
					showDialog(DIALOG_REGISTER_PASSWORD_EMPTY);
					break;
				}else if (TextUtils.isEmpty(email)) {
					showDialog(DIALOG_REGISTER_EMAIL_EMPTY);
					break;
				} else if (!Pattern.matches(REGEX_EMAIL, email)) {
					showDialog(DIALOG_REGISTER_EMAIL_WRONG_FORMAT);
					break;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			this.password = password;
			showDialog(DIALOG_REGISTERING);
			Api.register(
					getApplicationContext(), this, username, password, email);
			break;

		case ITEM_ID_ENTRY_LOGIN:
			// The reverse of the register switch, again keeping the offline variant.
			if (FLAG_REGISTER == mode) {
				mode = FLAG_LOGIN;
			} else if (FLAG_REGISTER_FOR_OFFLINE == mode) {
				mode = FLAG_LOGIN_FOR_OFFLINE;
			}
			buildLoginView();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extra = getIntent().getExtras();
		if (null != extra) {
			// Without the extra, or with no extras at all, the activity opens in plain login mode.
			mode = extra.getInt("com.mappn.sdk.loginactivity.flag",
					FLAG_LOGIN);
		} else {
			mode = FLAG_LOGIN;
		}
		initialMode = mode;
		SdkUtils.init(getApplicationContext());
		// Offline modes can run without payment info and get an empty one; other modes finish at
		// once with RESULT_FIRST_USER.
		if (null == SdkUtils.getPaymentInfo()) {
			if (FLAG_LOGIN_FOR_OFFLINE == mode || FLAG_REGISTER_FOR_OFFLINE == mode) {
				SdkUtils.setPaymentInfo(new PaymentInfo());
			} else {
				setResult(Activity.RESULT_FIRST_USER);
				finish();
				return;
			}
		}

		// Must run before either build method calls setContentView, or the window rejects the
		// feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (mode == FLAG_REGISTER || mode == FLAG_REGISTER_FOR_OFFLINE) {
			buildRegisterView();
		} else {
			buildLoginView();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_LOGING:
			dialog = DialogUtil.createProgressDialog(this, id, "登录中");
			break;
		case DIALOG_INPUT_ALERT:
			dialog = DialogUtil.createAlertDialog(this, id, "请输入账号和密码。", null);
			break;
		case DIALOG_PASSWORD_EMPTY:
			dialog = DialogUtil.createAlertDialog(this, id, "密码为空，请输入密码。", null);
			break;
		case DIALOG_USERNAME_EMPTY:
			dialog = DialogUtil.createAlertDialog(this, id, "用户名为空，请输入用户名。", null);
			break;
		case DIALOG_REGISTER_USERNAME_SHORT:
			dialog = DialogUtil.createAlertDialog(this, id, "用户名必须大于等于"
					+ REGEX_USERNAME_LENGTH_MIN + "个字符。", null);
			break;
		case DIALOG_REGISTER_USERNAME_LONG:
			dialog = DialogUtil.createAlertDialog(this, id, "用户名必须小于等于"
					+ REGEX_USERNAME_LENGTH_MAX + "个字符。", null);
			break;
		case DIALOG_REGISTER_PASSWORD_EMPTY:
			dialog = DialogUtil.createAlertDialog(this, id, "密码不能为空。", null);
			break;
		case DIALOG_CONFIRM_EMPTY:
			dialog = DialogUtil.createAlertDialog(this, id, "确认密码不能为空。", null);
			break;
		case DIALOG_CONFIRM_UNMATCH:
			dialog = DialogUtil.createAlertDialog(this, id, "您输入的两次密码不一致，请检查。", null);
			break;
		case DIALOG_REGISTER_EMAIL_EMPTY:
			dialog = DialogUtil.createAlertDialog(this, id, "邮箱不能为空。", null);
			break;
		case DIALOG_REGISTER_EMAIL_WRONG_FORMAT:
			dialog = DialogUtil.createAlertDialog(this, id, "非法的邮件格式。", null);
			break;
		case DIALOG_ERROR:
			// errorMessage is read only when this dialog is built, which depends on the
			// removeDialog call in onError.
			dialog = DialogUtil.createAlertDialog(this, id, errorMessage, null);
			break;
		case DIALOG_REGISTERING:
			dialog = DialogUtil.createProgressDialog(this, id, "注册中，请勿关闭程序。");
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the current mode, so an offline login clears the saved login state on destroy even
		// after it succeeded.
		if (FLAG_LOGIN_FOR_OFFLINE == mode) {
			PaymentPrefs.clearLoginState(getApplicationContext());
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			String username = usernameInput.getText().toString();
			try {
				if (REGEX_USERNAME_LENGTH_MIN > username
						.getBytes("utf-8").length) {
					errorText.setText("用户名必须大于等于3个字符。");
					errorText.setVisibility(View.VISIBLE);
					errorIndicator.setError("用户名必须大于等于3个字符。");
					errorIndicator.setVisibility(View.VISIBLE);
				} else if (username.getBytes("utf-8").length > REGEX_USERNAME_LENGTH_MAX) {
					errorText.setText("用户名必须小于等于15个字符。");
					errorIndicator.setError("用户名必须小于等于15个字符。");
					errorText.setVisibility(View.VISIBLE);
					errorIndicator.setVisibility(View.VISIBLE);
				} else {
					// Parsing succeeds only for an all-digit name, which is rejected.
					Long.parseLong(username);
					errorText.setText("用户名不能使用纯数字");
					errorIndicator.setError("用户名不能使用纯数字");
					errorText.setVisibility(View.VISIBLE);
					errorIndicator.setVisibility(View.VISIBLE);
				}
			} catch (NumberFormatException e) {
				// A name that is not all digits throws here, so this is the normal path: the name
				// is checked on a background thread and any earlier error is hidden.
				new Thread(new CheckUsernameTask(this, username)).start();
				errorText.setText(null);
				errorText.setVisibility(View.INVISIBLE);
				errorIndicator.setVisibility(View.INVISIBLE);
			} catch (UnsupportedEncodingException e) {
				new Thread(new CheckUsernameTask(this, username)).start();
				errorText.setText(null);
				errorText.setVisibility(View.INVISIBLE);
				errorIndicator.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if ((FLAG_LOGIN == lastMode || FLAG_LOGIN_FOR_OFFLINE == lastMode)
					&& (FLAG_REGISTER == initialMode || FLAG_REGISTER_FOR_OFFLINE == initialMode)) {
				mode = initialMode;
				buildRegisterView();
				return true;
			} else if ((FLAG_REGISTER == lastMode || FLAG_REGISTER_FOR_OFFLINE == lastMode)
					&& (FLAG_LOGIN == initialMode || FLAG_LOGIN_FOR_OFFLINE == initialMode)) {
				mode = initialMode;
				buildLoginView();
				return true;
			}
		}
		setResult(Activity.RESULT_FIRST_USER);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
