/*
 * Runs the top-up flow for phone cards, Alipay and G coin exchange, building every page in code
 * and returning the user's voucher balance through result extras. onCreate chooses between the
 * method list, a login screen and a payment page. Each server request carries a code (10 to 18)
 * that parseResponse turns into an object or an int code, and that onDataReceived or onResultCode
 * acts on by showing numbered dialogs built in onCreateDialog. Button presses on those dialogs
 * come back through onDialogClick. The pageHistory stack drives the back key. payType,
 * chargeAmount, errorCode and chargeOrder are shared by these callbacks, so each callback reads
 * the values an earlier step left.
 */
package com.vellazo.sdk.charge;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.vellazo.sdk.account.LoginActivity;
import com.vellazo.sdk.channel.PaymentChannel;
import com.vellazo.sdk.channel.PaymentType;
import com.vellazo.sdk.charge.alipay.AlipayChecker;
import com.vellazo.sdk.charge.alipay.AlipayHelper;
import com.vellazo.sdk.charge.model.PhoneCardInfo;
import com.vellazo.sdk.charge.model.PhoneCardOrder;
import com.vellazo.sdk.charge.model.PhoneCardType;
import com.vellazo.sdk.net.Api;
import com.vellazo.sdk.net.ApiCallback;
import com.vellazo.sdk.net.JsonParser;
import com.vellazo.sdk.net.http.PreloadTask;
import com.vellazo.sdk.net.http.RequestManager;
import com.vellazo.sdk.net.http.ResponseCache;
import com.vellazo.sdk.net.http.ResponseListener;
import com.vellazo.sdk.net.http.SessionStore;
import com.vellazo.sdk.payment.PaymentInfo;
import com.vellazo.sdk.ui.widget.PaymentChannelAdapter;
import com.vellazo.sdk.ui.widget.SpinnerButton;
import com.vellazo.sdk.util.Constants;
import com.vellazo.sdk.util.DialogListener;
import com.vellazo.sdk.util.DialogUtil;
import com.vellazo.sdk.util.PaymentPrefs;
import com.vellazo.sdk.util.SdkUtils;

import java.util.ArrayList;
import java.util.Stack;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * 充值的activity
 */
public class ChargeActivity extends Activity implements
		DialogInterface.OnClickListener, View.OnClickListener,
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
		ResponseListener, ApiCallback, DialogListener {
	/**
	 * Handed to AlipayHelper.pay in onDataReceived case 15 to receive the Alipay outcome on this
	 * thread.
	 */
	private Handler resultHandler = new AlipayResultHandler(this);
	/**
	 * Value 1 lets the activity start without shared payment info, makes it fall back to the saved
	 * default type, passes 0 to the login screen, and makes onDestroy release SDK-wide state.
	 */
	int launchFlag;
	/**
	 * Shared PaymentInfo from SdkUtils; its getAmount() is the voucher target that the Alipay and
	 * G coin pages use to prefill the amount.
	 */
	PaymentInfo account;
	/**
	 * Raw stack of Strings: "null" stands for the method list, any other entry is a payType whose
	 * page initPaymentView rebuilds on back.
	 */
	private Stack pageHistory;
	/**
	 * Child 0 is loadingLayout; child 1 is the phone card form, which buildChargeView adds only
	 * once.
	 */
	private ViewAnimator viewFlipper;
	private ProgressBar progressBar;
	private TextView loadingText;
	private Button retryButton;
	private ListView paymentListView;
	/**
	 * List rows are offset by the header view, so row position p maps to paymentChannels[p - 1].
	 */
	private PaymentChannel[] paymentChannels;
	private EditText cardNumberInput;
	private EditText passwordInput;
	private SpinnerButton cardTypeSpinner;
	private SpinnerButton amountSpinner;
	/**
	 * Stays null until a card type is chosen, and is replaced on every new choice; onClick case
	 * 100 shows dialog 16 while it is null.
	 */
	private PhoneCardOrder chargeOrder;
	/**
	 * Face values in yuan of the chosen card type, indexed by selectedAmountIndex.
	 */
	private int[] amountValues;
	private PhoneCardType selectedCardType;
	private ArrayList cardTypes;
	/**
	 * -1 means no face value chosen yet; it is reset on each card type change and checked before
	 * an order is built.
	 */
	int selectedAmountIndex;
	TextView unitLabel;
	int gBalance;
	/**
	 * Voucher balance; it is written into this activity's intent extras and returned to the caller
	 * on finish.
	 */
	int jifengquanBalance;
	/**
	 * Unit depends on the path: yuan for Alipay, vouchers for G coin, hundredths of a yuan for
	 * phone cards. onDataReceived converts it to vouchers before the success dialog adds it to the
	 * balance.
	 */
	private int chargeAmount;
	String orderNo;
	private EditText amountInput;
	Button submitButton;
	TextView errorText;
	private LinearLayout loadingLayout;
	private TextView greetingText;
	private TextView tipText;
	/**
	 * Last server result code; failure dialogs 9, 10 and 14 print it.
	 */
	private int errorCode;
	String payType;
	String username;
	private CheckBox setDefaultCheckBox;
	/**
	 * Attached to amountInput on the Alipay and G coin pages and detached in onDestroy.
	 */
	private TextWatcher amountWatcher = new AmountTextWatcher(this);
	/**
	 * Accepts only the digits 0 to 9 and reports a numeric input type, so the number keypad opens
	 * for the card number and password.
	 */
	private NumberKeyListener digitKeyListener = new NumberKeyListener() {

		@Override
		protected char[] getAcceptedChars() {
			return new char[] { '1', '2', '3', '4', '5', '6', '7', '8', '9',
					'0' };
		}

		@Override
		public int getInputType() {
			return InputType.TYPE_CLASS_NUMBER;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		launchFlag = extras.getInt("com.mappn.sdk.chargeactivity.flag");
		account = SdkUtils.getPaymentInfo();
		// Without shared payment info, only a flag 1 launch goes on, with a blank PaymentInfo. Any
		// other caller gets result code 1 and the activity closes before building any UI.
		if (null == account) {
			if (1 != launchFlag) {
				setResult(1);
				finish();
				return;
			} else {
				account = new PaymentInfo();
				SdkUtils.setPaymentInfo(account);
			}
		}
		SdkUtils.init(getApplicationContext());
		// Must run before any setContentView call; every page built later calls setContentView.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		errorCode = 0;
		pageHistory = new Stack();
		// An explicit "type" extra wins. Phone cards need no login, so their page is built at
		// once, while the other types go through login first.
		if (getIntent().hasExtra("type")) {
			payType = getIntent().getStringExtra("type");
			if (PaymentPrefs.isLoggedIn(getApplicationContext())
					|| "phonecard".equals(payType)) {
				initPaymentView();
			} else {
				startLogin();
			}
		} else {
			// Only a flag 1 launch falls back to the saved default type; with no default, or with
			// any other flag, the method list is shown.
			if (1 == launchFlag) {
				String defaultType = PaymentPrefs.getDefaultType(getApplicationContext());
				if (null != defaultType) {
					payType = defaultType;
					if (PaymentPrefs.isLoggedIn(getApplicationContext())
							|| "phonecard".equals(payType)) {
						initPaymentView();
					} else {
						startLogin();
					}
				} else {
					showPaymentMethods(false);
				}
			} else {
				showPaymentMethods(false);
			}
		}

	}

	/**
	 * Builds the payment method list page; showcaution adds a banner explaining why the last
	 * chosen type has to be replaced.
	 */
	private void showPaymentMethods(boolean showcaution) {
		// A "null" on top stands for this list page itself, so it is dropped when the list is
		// shown again; back then goes to the entry below it or leaves.
		if (!pageHistory.empty() && "null".equals(pageHistory.peek())) {
			pageHistory.pop();
		}
		View titlebar = SdkUtils
				.createTitleBar(getApplicationContext(), "选择充值方式");
		// Ids 1 and 2 only serve the RelativeLayout rule that puts tipText below the title bar.
		titlebar.setId(1);
		tipText = new TextView(getApplicationContext());
		tipText.setId(2);
		tipText.setPadding(10, 10, 10, 10);
		tipText.setTextColor(0xff323232);
		tipText.setBackgroundColor(0xff94c8e4);
		tipText.setTextSize(12);
		RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tipParams.addRule(RelativeLayout.BELOW, 1);
		tipText.setLayoutParams(tipParams);
		// If the channel is still available, the previous payType is described as having failed;
		// otherwise it is described as no longer usable.
		if (showcaution) {
			String typeName = PaymentType.get(this.payType)
					.getName();
			if (PaymentPrefs.isChannelAvailable(getApplicationContext(),
					this.payType)) {
				tipText.setText(String.format("提示：您的%s方式失败了，请更换充值方式。",
						new Object[] { typeName }));
			} else {
				tipText.setText(String.format("提示：您的%s方式不可用了，请更换充值方式。",
						new Object[] { typeName }));
			}
			tipText.setVisibility(View.VISIBLE);
		} else {
			tipText.setVisibility(View.GONE);
		}
		RelativeLayout headContainer = new RelativeLayout(
				getApplicationContext());
		headContainer.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		headContainer.addView(titlebar);
		headContainer.addView(tipText);
		this.paymentListView = new ListView(getApplicationContext());
		// The header takes position 0, which onItemClick ignores.
		paymentListView.addHeaderView(headContainer, null, true);
		paymentListView.addFooterView(SdkUtils.createFooter(this), null,
				true);
		paymentListView.setBackgroundColor(Color.WHITE);
		paymentListView.setCacheColorHint(Color.WHITE);
		paymentListView.setOnItemClickListener(this);
		paymentChannels = PaymentPrefs.getChannels(getApplicationContext(), true);
		paymentListView.setAdapter(new PaymentChannelAdapter(
				getApplicationContext(), paymentChannels));
		setContentView(paymentListView);
	}

	/**
	 * Request code 1 is handled in onActivityResult. The login flag 0 is passed only when this
	 * activity itself was started with flag 1.
	 */
	private void startLogin() {

		Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
		loginIntent.putExtra("type", this.payType);
		if (1 == launchFlag) {
			loginIntent.putExtra("com.mappn.sdk.loginactivity.flag", 0);
		}

		startActivityForResult(loginIntent, 1);

	}

	/**
	 * Builds the page of the selected payment type.
	 */
	private void initPaymentView() {
		this.setTitle("星河支付");
		this.progressBar = new ProgressBar(getApplicationContext());
		this.progressBar.setIndeterminate(true);
		this.loadingText = new TextView(getApplicationContext());
		this.loadingText.setTextColor(0xff323232);
		LinearLayout progressRow = new LinearLayout(getApplicationContext());
		progressRow.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
				18, 18);
		progressParams.rightMargin = 3;

		progressRow.addView(this.progressBar, progressParams);
		progressRow.addView(this.loadingText, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		this.retryButton = new Button(getApplicationContext());
		this.retryButton.setText("重新连接");
		this.retryButton.setOnClickListener(this);
		this.loadingLayout = new LinearLayout(getApplicationContext());
		loadingLayout.setOrientation(LinearLayout.VERTICAL);
		loadingLayout.setGravity(Gravity.CENTER);
		loadingLayout.addView(progressRow, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		loadingLayout.addView(this.retryButton,
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
		TextView titleView = new TextView(getApplicationContext());
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setTextSize(23);
		titleView.setPadding(0, 10, 0, 10);
		String typeName = PaymentType.get(this.payType)
				.getName();
		// Shows at most the first 7 characters of the type name; Math.min keeps shorter names from
		// throwing.
		titleView.setText(typeName.subSequence(0, Math.min(7, typeName.length())));
		titleView.setCompoundDrawablePadding(10);
		titleView
				.setCompoundDrawablesWithIntrinsicBounds(
						PaymentType.get(this.payType)
								.getIcon(), null, null,
						null);
		TextView changeType = new TextView(getApplicationContext());
		changeType.setGravity(Gravity.CENTER_VERTICAL);
		changeType.setSingleLine();
		// Id 1 routes a click to onClick case 1, which opens the method list and pushes the
		// current type onto pageHistory.
		changeType.setId(1);
		changeType.setFocusable(true);
		changeType.setClickable(true);
		changeType.setLinkTextColor(Color.WHITE);
		changeType.setText(Html.fromHtml("<u><a href='http://a'>更改充值方式</a></u>"));
		changeType.setOnClickListener(this);
		changeType.setPadding(0, 10, 0, 10);
		ImageView bot_ad = new ImageView(getApplicationContext());
		bot_ad.setImageDrawable(SdkUtils.getAssetDrawable(SdkUtils.isNormalDensity() ? "gfan-logo-half.png"
				: "gfan-logo-half_hdpi.png"));
		bot_ad.setPadding(0, 10, 0, 10);
		RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		title_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		title_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		RelativeLayout titleBar = new RelativeLayout(getApplicationContext());
		titleBar.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		titleBar.setBackgroundDrawable(SdkUtils
				.getAssetDrawable(SdkUtils.isNormalDensity() ? "title_background.png"
						: "title_background_hdpi.png"));
		titleView.setTextColor(Color.WHITE);

		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setLayoutParams(title_params);
		// An alpha of 0 makes this background fully transparent.
		titleView.setBackgroundColor(0xff0000);
		titleBar.addView(titleView, title_params);
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_BOTTOM, -1);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		changeType.setPadding(0, 10, 0, 10);
		adParams.rightMargin = 10;
		titleBar.addView(bot_ad, adParams);

		RelativeLayout.LayoutParams right_params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		right_params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		right_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		right_params.rightMargin = 10;
		titleBar.addView(changeType, right_params);
		LinearLayout masterContainer = new LinearLayout(getApplicationContext());
		masterContainer.setOrientation(LinearLayout.VERTICAL);
		masterContainer.addView(titleBar, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		masterContainer.setBackgroundColor(Color.WHITE);
		setDefaultCheckBox = new CheckBox(getApplicationContext());
		setDefaultCheckBox.setText("将此方式设为默认方式");
		setDefaultCheckBox.setTextColor(0xff323232);
		// The checkbox starts from the saved default. The listener is attached afterwards so that
		// this initial setChecked does not write the preference.
		setDefaultCheckBox.setChecked(payType.equals(PaymentPrefs
				.getDefaultType(getApplicationContext())));
		setDefaultCheckBox.setOnCheckedChangeListener(this);
		// The phone card page first shows the loading child, then either builds the form from
		// cached card info or requests it; a failed request shows the retry button through
		// onResultCode case 11.
		if ("phonecard".equals(payType)) {// 话费卡
			selectedAmountIndex = -1;
			viewFlipper = new ViewAnimator(getApplicationContext());
			viewFlipper.addView(loadingLayout, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			masterContainer.addView(viewFlipper,
					new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT, 1));

			viewFlipper.setDisplayedChild(0);
			progressBar.setVisibility(View.VISIBLE);
			loadingText.setText("正在连接，请稍等。");
			retryButton.setVisibility(View.GONE);
			if (null != SdkUtils.getPhoneCardInfo()) {
				buildChargeView(SdkUtils.getPhoneCardInfo());
			} else {
				Api.getPhoneCardInfo(getApplicationContext(), this);
			}
		} else if (PaymentPrefs.isChannelAvailable(getApplicationContext(),
				this.payType)) {
			RelativeLayout container = new RelativeLayout(
					getApplicationContext());
			container.setLayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			greetingText = new TextView(getApplicationContext());
			// RelativeLayout ids chain the page: greeting 1, separator 11 below it, tip 5, error
			// text 2 below the tip, input 3 below 2, unit 4 right of the input, checkbox 6 below
			// the input, submit 7 below 6, amount block 8 below 11.
			greetingText.setId(1);
			greetingText.setTextSize(16);
			greetingText.setPadding(20, 20, 20, 20);
			greetingText.setTextColor(0xff323232);
			greetingText.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			TextView title_sep = SdkUtils.createSeparator(getApplication());
			title_sep.setId(11);
			RelativeLayout.LayoutParams seplp = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 1);
			seplp.addRule(RelativeLayout.BELOW, 1);
			title_sep.setLayoutParams(seplp);
			TextView tipView = new TextView(getApplicationContext());
			tipView.setId(5);
			tipView.setTextSize(16);
			tipView.setTextColor(0xff323232);
			if ("alipay".equals(payType)) {// 支付宝
				tipView.setText(Html
						.fromHtml("请输入充值金额。<br/><small>1元等于10星河券</small>"));
				tipView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						SdkUtils.getAssetDrawable(SdkUtils.isNormalDensity() ? "alipay.png"
								: "alipay_hdpi.png"), null);
				tipView.setCompoundDrawablePadding(10);
			} else if ("g".equals(payType)) {// G币兑换
				tipView.setText(Html
						.fromHtml("请输入充值金额。<br/><small>60G币兑换1星河券</small>"));
			}
			RelativeLayout.LayoutParams tipparams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			tipparams.setMargins(20, 0, 20, 10);
			tipView.setLayoutParams(tipparams);
			errorText = new TextView(getApplicationContext());
			errorText.setId(2);
			errorText.setTextSize(16);
			errorText.setPadding(20, 0, 20, 0);
			errorText.setVisibility(View.GONE);
			errorText.setTextColor(0xffffa000);
			RelativeLayout.LayoutParams errParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			errParams.addRule(RelativeLayout.BELOW, 5);
			errParams.setMargins(20, 0, 10, 10);
			errorText.setLayoutParams(errParams);
			amountInput = new EditText(getApplicationContext());
			amountInput.setId(3);
			amountInput.setSingleLine();
			amountInput.setMaxWidth(100);
			amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(
					100, LayoutParams.WRAP_CONTENT);
			inputParams.addRule(RelativeLayout.BELOW, 2);
			inputParams.setMargins(20, 0, 10, 10);
			amountInput.setLayoutParams(inputParams);
			unitLabel = new TextView(getApplicationContext());
			unitLabel.setId(4);
			unitLabel.setTextSize(16);
			unitLabel.setTextColor(0xff323232);
			RelativeLayout.LayoutParams unitParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			unitParams.addRule(RelativeLayout.BELOW, 2);
			unitParams.addRule(RelativeLayout.RIGHT_OF, 3);
			unitParams.setMargins(0, 10, 0, 0);
			unitLabel.setLayoutParams(unitParams);
			setDefaultCheckBox.setId(6);
			RelativeLayout.LayoutParams cbParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			cbParams.addRule(RelativeLayout.BELOW, 3);
			cbParams.setMargins(20, 0, 20, 10);
			setDefaultCheckBox.setLayoutParams(cbParams);
			submitButton = new Button(getApplicationContext());
			// Id 7 sends clicks to the submit branch in onClick.
			submitButton.setId(7);
			submitButton.setOnClickListener(this);
			// Starts disabled; the G coin prefill below enables it when an affordable voucher
			// count exists.
			submitButton.setEnabled(false);
			RelativeLayout.LayoutParams submitParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			submitParams.setMargins(20, 0, 20, 10);
			submitParams.addRule(RelativeLayout.BELOW, 6);
			submitParams.addRule(RelativeLayout.ALIGN_LEFT, -1);
			submitButton.setLayoutParams(submitParams);
			container.addView(greetingText);
			container.addView(title_sep);
			RelativeLayout mAmountContainer = new RelativeLayout(
					getApplicationContext());
			mAmountContainer.setId(8);
			mAmountContainer.setBackgroundColor(0xfff0fafa);
			mAmountContainer.setPadding(0, 10, 0, 10);
			RelativeLayout.LayoutParams amountparams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			amountparams.addRule(RelativeLayout.BELOW, 11);
			mAmountContainer.setLayoutParams(amountparams);
			mAmountContainer.addView(tipView);
			mAmountContainer.addView(errorText);
			mAmountContainer.addView(amountInput);
			mAmountContainer.addView(unitLabel);
			mAmountContainer.addView(setDefaultCheckBox);
			mAmountContainer.addView(submitButton);
			container.addView(mAmountContainer);
			TextView title_sep_bot = SdkUtils
					.createSeparator(getApplication());
			RelativeLayout.LayoutParams sepparams_bot = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 1);
			sepparams_bot.addRule(RelativeLayout.BELOW, 8);
			title_sep_bot.setLayoutParams(sepparams_bot);
			container.addView(title_sep_bot);
			ScrollView scrollView = new ScrollView(getApplicationContext());
			scrollView.addView(container);
			masterContainer.addView(scrollView);

			Intent dataIntent = getIntent();
			if ("g".equals(payType)) {// g币兑换
				submitButton.setText("确定兑换");
				greetingText.setText(String.format("您好，%s。", this.account.getUsername()));
				amountInput
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								Constants.GCOIN_AMOUNT_MAX_LENGTH) });
				unitLabel.setText("星河券");
				amountInput.addTextChangedListener(this.amountWatcher);
				if (dataIntent.hasExtra("g_balance")) {
					// 有G币余额，取出来
					gBalance = dataIntent.getIntExtra("g_balance", 0);
					int jifenquanBalance = dataIntent
							.getIntExtra("jifengquan_balance", 0);
					greetingText.setText(String.format(
							"您好，%s。\n您有%dG币和%d星河券。", new Object[] { account.getUsername(),
									gBalance, jifenquanBalance }));
					// Prefill for G coin at 60 G coins per voucher. With gBalance 600 and a target
					// of 4, 600/60 - 4 = 6 is entered. With a target of 12 the result is -2, so it
					// falls back to the full 10, and with gBalance 50 it is 0 and submit stays
					// disabled.
					int vouchers = gBalance / 60 - account.getAmount();
					if (vouchers > 0) {
						amountInput.setText("" + vouchers);
						submitButton.setEnabled(true);
					} else {
						vouchers = gBalance / 60;
						if (vouchers <= 0) {
							submitButton.setEnabled(false);
						} else {
							submitButton.setEnabled(true);
						}
						amountInput.setText("" + vouchers);
					}
					Selection.setSelection(amountInput.getText(),
							amountInput.length());
				} else {
					// When no balance was passed in, progress dialog 17 shows while the balance is
					// fetched; onDataReceived case 18 then fills the greeting and the amount.
					showDialog(17);
					Api.getBalance(getApplicationContext(), this);
				}
			} else if ("alipay".equals(payType)) {// 支付宝充值
				submitButton.setText("去支付宝付款");
				if (dataIntent.hasExtra("jifengquan_balance")) {
					jifengquanBalance = dataIntent.getIntExtra(
							"jifengquan_balance", 0);
					greetingText.setText(String.format(
							"您好，%s，您有%d星河券。", new Object[] { account.getUsername(),
									jifengquanBalance }));
				} else {
					greetingText.setText(String.format("您好，%s。",
							new Object[] { account.getUsername() }));
					showDialog(17);
					Api.getBalance(getApplicationContext(), this);
				}
				amountInput
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								Constants.ALIPAY_AMOUNT_MAX_LENGTH) });
				unitLabel.setText("元");
				amountInput.addTextChangedListener(this.amountWatcher);
				// Prefill for Alipay: the voucher shortfall is rounded up to whole yuan at 10
				// vouchers per yuan. With a target of 35 and a balance of 12 the shortfall is 23,
				// 23 % 10 is not 0, so 23/10 + 1 = 3 yuan. With no shortfall, or on a flag 1
				// launch, 10 yuan is entered.
				if (1 != launchFlag) {
					int shortfall = account.getAmount() - jifengquanBalance;
					if (shortfall > 0) {
						if (shortfall % 10 == 0) {
							amountInput.setText("" + shortfall / 10);
						} else {
							amountInput.setText("" + (shortfall / 10 + 1));
						}
					} else {
						amountInput.setText("10");
					}
				} else {
					amountInput.setText("10");
				}
				// Moves the cursor to the end of the prefilled amount.
				Selection.setSelection(amountInput.getText(),
						amountInput.length());
			}
		} else {
			showPaymentMethods(true);
			return;
		}
		// Reached only for the phone card page or an available channel; the unavailable branch has
		// already shown the method list and returned.
		setContentView(masterContainer);
		return;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the only one this activity starts, from startLogin.
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 1: {// 登录
				// The login result is copied into this activity's own intent, so later finishes
				// and the back key return the same balance and username.
				jifengquanBalance = data.getIntExtra("jifengquan_balance", 0);
				username = data.getStringExtra("key.username");
				getIntent().putExtra("jifengquan_balance", jifengquanBalance);
				getIntent().putExtra("key.username", username);
				// For phone cards, login was started from onClick case 100 after the card details
				// were entered, so the confirm dialog opens directly.
				if ("phonecard".equals(payType)) {
					showDialog(5);
				} else {
					account = SdkUtils.getPaymentInfo();
					if (null == account.getUsername()) {
						account.setUsername(username);
					}
					initPaymentView();
				}
				break;
			}
			}
		} else if (RESULT_CANCELED == resultCode || 1 == resultCode) {
			switch (requestCode) {
			case 1:// 登录
				// A cancelled login on Alipay or G coin sets result 1. If history exists, only its
				// top entry is dropped and the activity stays open; with no history, it finishes.
				if ("alipay".equals(payType) || "g".equals(payType)) {
					setResult(1);
					if (pageHistory.size() > 0) {
						pageHistory.pop();
					} else {
						finish();
					}
				}
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking saves payType as the default that a flag 1 launch opens; unchecking clears it.
		if (isChecked) {
			PaymentPrefs.setDefaultType(getApplicationContext(), payType);
		} else {
			PaymentPrefs.setDefaultType(getApplicationContext(), null);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Card type chosen: its amounts are a comma-separated string of integers. A non-numeric
		// entry throws NumberFormatException. The order is replaced, so card number and password
		// must be entered again against the new lengths, and the face value chosen again.
		selectedCardType = (PhoneCardType) cardTypes.get(which);
		String[] strAmounts = selectedCardType.amounts.split(",");
		int len = strAmounts.length;
		amountValues = new int[len];
		String[] amountLabels = new String[len];
		for (int i = 0; i < len; i++) {
			amountValues[i] = Integer.parseInt(strAmounts[i]);
			// Example: amounts "10,30,50" give values [10, 30, 50] and the labels "10元", "30元",
			// "50元".
			amountLabels[i] = amountValues[i] + "元";
		}
		chargeOrder = new PhoneCardOrder();
		chargeOrder.cardType = selectedCardType.code;
		ArrayAdapter<String> amountAdapter = new ArrayAdapter<String>(
				this.getApplicationContext(),
				android.R.layout.simple_spinner_item, amountLabels);
		amountAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		amountSpinner.setAdapter(amountAdapter);
		amountSpinner.setOnChoiceListener(new AmountChoiceListener(this));
		amountSpinner.setText("选择充值金额");
		selectedAmountIndex = -1;
		String hint = this.selectedCardType != null ? String.format("(%d位)",
				selectedCardType.cardNumberLength) : "";
		this.cardNumberInput.setHint("输入卡号" + hint);
		// Each LengthFilter replaces any earlier filter and caps typing at the type's length; the
		// exact-length checks are done in onClick case 100.
		this.cardNumberInput
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						selectedCardType.cardNumberLength) });
		hint = this.selectedCardType != null ? String.format("(%d位)",
				selectedCardType.passwordLength) : "";
		this.passwordInput.setHint("密码" + hint);
		this.passwordInput
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						selectedCardType.passwordLength) });
	}

	@Override
	public void onClick(View v) {
		// The retry button exists only on pages built by initPaymentView; it repeats the card info
		// request.
		if (v == retryButton) {
			Api.getPhoneCardInfo(getApplicationContext(), this);
		} else {
			switch (v.getId()) {
			case 1:
				// Pushing the current type lets back return to this payment page from the list.
				pageHistory.push(payType);
				showPaymentMethods(false);
				break;
			case 7: {// 确定
				String amountText = this.amountInput.getText().toString();
				if ("alipay".equals(payType)) {// 支付宝付款
					// The Alipay amount is in yuan, and an order is requested only when check()
					// returns true.
					this.chargeAmount = Integer.parseInt(amountText);
					AlipayChecker aliPay = new AlipayChecker(
							this);
					if (aliPay.check()) {
						showDialog(6);
						Api.createAlipayOrder(
								getApplicationContext(),
								this,
								this.chargeAmount,
								"星河券充值",
								"充值星河券",
								account.getAppKey(),
								account.getAppId());
					}
				} else {// G币兑换
					showDialog(6);
					// For G coin the amount is a voucher count; the progress dialog is already up
					// before the text is parsed.
					this.chargeAmount = Integer.parseInt(amountText);
					Api.exchangeGCoin(getApplicationContext(),
							this, this.chargeAmount, this.account.getAppKey(),
							this.account.getAppId());
				}
			}
				break;
			case 100: {// 开始充值
				String cardNumber = this.cardNumberInput.getText().toString();
				String password = this.passwordInput.getText().toString();
				// Checks run in this order and stop at the first failure, each with its own alert:
				// card type, face value, empty card number, card number length, empty password,
				// password length.
				if (this.chargeOrder == null) {
					showDialog(16);
				} else if (this.selectedAmountIndex == -1) {
					showDialog(0);
				} else if (TextUtils.isEmpty(cardNumber)) {
					showDialog(1);
				} else if (cardNumber.length() != this.selectedCardType.cardNumberLength) {
					showDialog(3);
				} else if (TextUtils.isEmpty(password)) {
					showDialog(2);
				} else if (password.length() != this.selectedCardType.passwordLength) {
					// Dialog 4's message includes the card type name and password length, so it is
					// dropped and built anew for the current type.
					removeDialog(4);
					showDialog(4);
				} else {
					this.chargeOrder.cardNumber = cardNumber;
					this.chargeOrder.password = password;
					// The order amount is stored in hundredths of a yuan: a 50-yuan face value
					// becomes 5000.
					this.chargeOrder.amount = this.amountValues[this.selectedAmountIndex] * 100;
					this.chargeAmount = this.chargeOrder.amount;
					// Confirm dialog 5 shows this order's amount and card type, so it is built anew.
					removeDialog(5);
					if (PaymentPrefs.isLoggedIn(
							getApplicationContext())) {
						showDialog(5);
					} else {
						// Without login, onActivityResult shows the confirm dialog once login
						// succeeds.
						startLogin();
					}
				}
			}
				break;
			default:
				// Views without one of the ids handled above, such as the help text on the phone
				// card form, open help dialog 15.
				showDialog(15);// 添加说明框
				break;
			}
		}
	}

	private void buildChargeView(PhoneCardInfo result) {
		// The form is built only when the flipper holds just the loading child; later calls only
		// switch to the existing form.
		if (1 == viewFlipper.getChildCount()) {
			this.cardTypes = result.cardTypes;
			ScrollView scrollView = new ScrollView(getApplicationContext());
			LinearLayout mContentLayout = new LinearLayout(
					getApplicationContext());
			mContentLayout.setOrientation(LinearLayout.VERTICAL);
			ArrayAdapter dataAdapter = new ArrayAdapter(
					getApplicationContext(),
					android.R.layout.simple_spinner_item, result.getCardTypeNames());
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.cardTypeSpinner = new SpinnerButton(this);
			cardTypeSpinner.setText("选择电话卡类型");
			cardTypeSpinner.setPrompt("选择电话卡类型");
			cardTypeSpinner.setAdapter(dataAdapter);
			// The tag keeps the card info that the spinner was built from.
			cardTypeSpinner.setTag(result);
			cardTypeSpinner.setOnChoiceListener(this);
			this.amountSpinner = new SpinnerButton(
					this);
			amountSpinner.setText("选择充值金额");
			amountSpinner.setPrompt("选择充值金额");
			this.cardNumberInput = new EditText(getApplicationContext());
			this.cardNumberInput.setHint("输入卡号");
			this.cardNumberInput.setSingleLine(true);
			this.cardNumberInput.setKeyListener(this.digitKeyListener);
			this.passwordInput = new EditText(getApplicationContext());
			this.passwordInput.setHint("输入密码");
			this.passwordInput.setSingleLine(true);
			this.passwordInput.setKeyListener(this.digitKeyListener);
			TextView helpTextView = new TextView(getApplicationContext());
			helpTextView.setText("请仔细确认以上信息后再进行下一步操作。如需帮助请点击这里。");
			helpTextView.setTextColor(0xff323232);
			helpTextView.setFocusable(true);
			helpTextView.setClickable(true);
			helpTextView.setOnClickListener(this);
			Button finalCharge = new Button(getApplicationContext());
			finalCharge.setId(100);
			finalCharge.setText("开始充值");
			finalCharge.setOnClickListener(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.topMargin = 10;
			lp.leftMargin = 10;
			lp.rightMargin = 10;
			mContentLayout.addView(cardTypeSpinner, lp);
			mContentLayout.addView(amountSpinner, lp);
			mContentLayout.addView(cardNumberInput, lp);
			mContentLayout.addView(passwordInput, lp);
			mContentLayout.addView(helpTextView, lp);
			// The checkbox was created fresh by initPaymentView and is placed here rather than on
			// an Alipay or G coin page.
			mContentLayout.addView(setDefaultCheckBox, lp);
			mContentLayout.addView(finalCharge, lp);
			scrollView.addView(mContentLayout);
			viewFlipper.addView(scrollView,
					new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
		}
		viewFlipper.setDisplayedChild(1);
	}

	@Override
	public final void onStatusChanged(int requestCode) {
	}

	@Override
	public final Object parseResponse(int requestCode, HttpResponse response) {
		Object result = null;
		String cnt = SdkUtils.readResponse(requestCode, response);
		if (TextUtils.isEmpty(cnt)) {
			return result;
		}
		try {
			switch (requestCode) {
			case 10:// order number
				result = JsonParser.parseOrderNo(cnt);
				break;
			case 11:// phone card types
				result = JsonParser.parsePhoneCardInfo(cnt);
				break;
			case 12:// charge
				int resultCode = JsonParser.parseChargeResult(cnt);
				if (200 == resultCode) {
					result = true;
				} else {
					result = resultCode;
				}
				break;
			case 15:// alipay
				JSONObject json = new JSONObject(cnt);
				if (1 == json.getInt("resultCode")) {
					// A successful Alipay order yields the pair [alipayParam, orderNo]; any other
					// resultCode leaves null.
					ArrayList data = new ArrayList(2);
					data.add(json.getString("alipayParam"));
					data.add(json.getString("orderNo"));
					result = data;
				}
				break;
			case 16:
				JSONObject clbase = new JSONObject(cnt);
				int code = clbase.getInt("resultCode");
				if (1 == code) {
					result = true;
				} else {
					result = code;
				}

				break;
			case 18:// balance
				result = JsonParser.parseBalance(cnt);
				break;
			case 13:// g coin
				JSONObject obj = new JSONObject(cnt);
				int error = obj.getInt("resultCode");
				if (1 == error) {
					result = true;
				} else {
					result = error;
				}
				break;
			}
		} catch (Exception e) {
			// an unparsable response yields null
		}
		return result;
	}

	@Override
	public final void onCardTypesReady() {
		if (!PaymentPrefs.isChannelAvailable(getApplicationContext(), payType)) {
			showPaymentMethods(true);
		} else {
			buildChargeView(SdkUtils.getPhoneCardInfo());
		}
	}

	@Override
	public final void onDialogClick(int id) {
		switch (id) {
		case 1:
			cardNumberInput.requestFocus();
			break;
		case 2:
			passwordInput.requestFocus();
			break;
		case 3:
			cardNumberInput.requestFocus();
			break;
		case 4:
			passwordInput.requestFocus();
			break;
		case 5:
			// Confirming dialog 5 sends the charge with progress dialog 6 up; the order number
			// then comes back through onDataReceived case 10.
			showDialog(6);
			Api.chargePhoneCard(getApplicationContext(), this, this.chargeOrder,
					account.getAppKey(), account.getAppId());
			break;
		case 7: {
			// The timeout dialog returns the balance unchanged and lets the caller check whether
			// the charge arrived.
			Intent intent = getIntent().putExtra("jifengquan_balance", jifengquanBalance);
			String name = account.getUsername();
			if (username == null && name != null) {
				username = name;
			}
			setResult(RESULT_OK, intent.putExtra("key.username", username));
			finish();
		}
			break;
		case 8: {
			String name = account.getUsername();
			if (username == null && name != null) {
				username = name;
			}
			// On success the returned balance includes the new vouchers. Example: a balance of 20
			// after a 50-yuan card (500 vouchers) returns 520.
			setResult(RESULT_OK, getIntent().putExtra("jifengquan_balance",
					jifengquanBalance + chargeAmount).putExtra("key.username", username));
			finish();
			break;
		}
		case 9:
			showPaymentMethods(true);
			break;
		case 10:
			showPaymentMethods(true);
			break;
		case 12:
			showPaymentMethods(true);
			break;
		case 14:
			errorCode = 0;
			showPaymentMethods(true);
			break;
		case 18:
			// After a G coin shortfall, the balance is fetched again so the page shows current
			// figures.
			showDialog(17);
			Api.getBalance(getApplicationContext(), this);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onDataReceived(int requestCode, Object data) {
		switch (requestCode) {
		case 10:// new orderno
			orderNo = (String) data;
			// Starts the time window that isSessionExpired measures for further status polls.
			lastRequestTime = System.currentTimeMillis();
			Api.queryPhoneCardCharge(getApplicationContext(),
					this, orderNo);
			break;
		case 11:
			// Caches card info SDK-wide so that later phone card pages skip the request.
			SdkUtils
					.setPhoneCardInfo((PhoneCardInfo) data);
			new PreloadTask(getApplicationContext(),
					this).execute();
			PaymentPrefs.markCardTypesLoaded(getApplicationContext());
			break;
		// Case 12 falls through into 16 and 16 into 13, so every success ends with the success
		// dialog. A phone card amount is stored in hundredths, so for 12 it is first brought back
		// to yuan: a 50-yuan card is 5000, then 50, then 500 vouchers. For 16 (alipay)
		// chargeAmount already holds yuan, so 10 becomes 100. For 13 (G coin) it already holds
		// vouchers.
		case 12:// charge card
			chargeAmount = chargeAmount / 100;
		case 16:
			chargeAmount = chargeAmount * 10;
		case 13:// g coin
			removeDialog(6);
			showDialog(8);
			break;
		case 15: {
			ArrayList parms = (ArrayList) data;
			String alipayKey = (String) parms.get(0);
			orderNo = (String) parms.get(1);
			AlipayHelper aliPay = new AlipayHelper();
			// A false return from pay means the payment could not start, so the progress dialog
			// gives way to the failure dialog.
			boolean flag = aliPay.pay(alipayKey, this.resultHandler,
					this);
			if (!flag) {
				removeDialog(6);
				showDialog(9);
			}
		}
			break;
		case 18: {// balance
			this.removeDialog(17);
			try {
				// A non-numeric balance is logged and counted as 0 rather than aborting the page
				// update.
				jifengquanBalance = Integer.parseInt((String) data);
			} catch (Exception e) {
				e.printStackTrace();
				jifengquanBalance = 0;
			}
			gBalance = 0;
			getIntent().putExtra("jifengquan_balance", jifengquanBalance);
			getIntent().putExtra("g_balance", gBalance);
			if ("g".equals(payType)) {
				greetingText.setText(String.format("您好，%s。\n您有%dG币和%d星河券。",
						new Object[] { account.getUsername(), gBalance, jifengquanBalance }));
				// gBalance was set to 0 just above, so this branch enters 0, and its break leaves
				// the switch before the cursor move.
				if (gBalance <= 0) {
					amountInput.setText("0");
					break;
				} else {
					int vouchers = gBalance / 60 - account.getAmount();
					if (vouchers > 0) {
						amountInput.setText("" + vouchers);
						submitButton.setEnabled(true);
					} else {
						vouchers = gBalance / 60;
						if (vouchers <= 0) {
							submitButton.setEnabled(false);
						} else {
							submitButton.setEnabled(true);
						}
						amountInput.setText("" + vouchers);
					}
				}

			} else {
				greetingText.setText(String.format("您好，%s，您有%d星河券。", new Object[] {
						account.getUsername(), jifengquanBalance }));
				// Same round-up as the Alipay prefill in initPaymentView: a shortfall of 23
				// vouchers gives 3 yuan.
				int shortfall = account.getAmount() - jifengquanBalance;
				if (shortfall > 0) {
					if (shortfall % 10 == 0) {
						amountInput.setText("" + shortfall / 10);
					} else {
						amountInput.setText("" + (shortfall / 10 + 1));
					}

				} else {
					amountInput.setText("10");
				}
			}
			Selection.setSelection(amountInput.getText(), amountInput.length());

		}
			break;
		}
	}

	@Override
	public final void onResultCode(int requestCode, int resultCode) {
		errorCode = resultCode;
		switch (requestCode) {
		case 10:
			removeDialog(6);
			// For the order request, code 1 shows the timeout dialog, -1 shows the network error
			// and any other code shows the generic failure.
			switch (resultCode) {
			case 1:
				showDialog(7);
				break;
			case -1:
				showDialog(12);
				break;
			default:
				showDialog(10);
				break;
			}
			break;
		case 18:// balance
			this.removeDialog(17);
			errorCode = resultCode;
			switch (resultCode) {
			case 1:
				showDialog(7);
				break;
			case -1:
				showDialog(12);
				break;
			default:
				showDialog(9);
				break;
			}
			break;
		case 12:
			errorCode = resultCode;
			switch (resultCode) {
			case 220: {// 余额不足
				removeDialog(6);
				showDialog(11);
				break;
			}
			case -1: {// network error
				removeDialog(6);
				showDialog(12);
				break;
			}
			case 223:
				removeDialog(6);
				showDialog(13);
				break;
			case 224:
				// Code 224 means the charge is still in progress. Inside the time window,
				// PhoneCardQueryTask polls again on a background thread while progress dialog 6
				// stays up; once the window has passed, the timeout dialog is shown instead.
				if (!isSessionExpired()) {
					new Thread(new PhoneCardQueryTask(this)).start();
				} else {
					removeDialog(6);
					showDialog(7);
				}
				break;
			case 222: {
				removeDialog(6);
				// Dialog 14 resets errorCode when clicked, then returns to the method list.
				showDialog(14);
				break;
			}
			case 221:
			default: {
				removeDialog(6);
				showDialog(9);
				break;
			}
			}
			break;
		case 11:
			// A failed card info request shows the loading child with its message and the retry
			// button.
			viewFlipper.setDisplayedChild(0);
			progressBar.setVisibility(View.GONE);
			loadingText.setText("话费充值卡服务连接失败，请确认已联网。");
			retryButton.setVisibility(View.VISIBLE);
			break;
		case 15:
			removeDialog(6);
			if (-1 == resultCode) {// network error
				showDialog(12);
			} else {
				showDialog(9);
			}
			break;
		case 13:
			removeDialog(6);
			switch (resultCode) {
			case -1: {// network error
				showDialog(12);
				break;
			}
			case -4: {// invalid amount
				showDialog(19);
				break;
			}
			case -7: {// balance not enough
				showDialog(18);
				break;
			}
			default:// error
				errorCode = resultCode;
				showDialog(9);
				break;
			}
			break;
		case 16:
			switch (resultCode) {
			case -1: {// network error
				removeDialog(6);
				showDialog(12);
				break;
			}
			case 2: {
				if (!isSessionExpired()) {
					// Code 2 on the Alipay status query polls again with PaymentQueryTask while
					// the window is open.
					new Thread(new PaymentQueryTask(this)).start();
				} else {
					removeDialog(6);
					showDialog(7);
				}
				break;

			}
			default:// error
				errorCode = resultCode;
				removeDialog(6);
				showDialog(9);
				break;
			}
		default:
			return;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = DialogUtil.createAlertDialog(this, id, "面额不能为空", null);
			break;
		case 1:
			dialog = DialogUtil.createAlertDialog(this, id, "卡号不能为空",
					this);
			break;
		case 2:
			dialog = DialogUtil.createAlertDialog(this, id, "密码不能为空", this);
			break;
		case 3:
			dialog = DialogUtil.createAlertDialog(this, id, "您输入的卡号位数不对，请检查。",
					this);
			break;
		case 4:
			dialog = DialogUtil.createAlertDialog(this,
					id,
					String.format("您输入的密码位数有误，%s的密码应为%d位", new Object[] {
							selectedCardType.name, selectedCardType.passwordLength }), this);
			break;
		case 5:
			// Only shown after onClick case 100 has made sure a card type and a face value are
			// chosen, so selectedAmountIndex is at least 0 here.
			dialog = DialogUtil.createConfirmDialog(this, id, Html.fromHtml(String.format(
					"您将使用一张%d元面额的%s充值，请确认。<br />"
							+ "<font color='red'>如果您选择的面值与充值卡不一致，将导致充值失败。</font>",
					new Object[] { amountValues[selectedAmountIndex],
							selectedCardType.name }
					)), this);
			break;
		case 6:
			dialog = DialogUtil
					.createProgressDialog(this, id, "充值可能持续2-3分钟，请耐心等待。");
			break;
		case 7:
			dialog = DialogUtil.createAlertDialog(this, id, String.format(
					"充值操作已超时，但可能已经充值成功，请点击确定查看星河券是否已增加。",
					new Object[] { errorCode }), this);
			break;
		case 8: {
			String prompt = "充值成功";
			if ("phonecard".equals(payType)) {
				// Phone card success names the face value and 10 vouchers per yuan: 50 yuan gives
				// 500.
				prompt = String.format("成功充值%d元，兑换%d星河券", new Object[] {
						amountValues[selectedAmountIndex],
						amountValues[selectedAmountIndex] * 10 });
			} else if ("g".equals(payType)) {// G币兑换
				String amountText = amountInput.getText().toString();
				// G coin success reads the entered voucher count back: 5 vouchers are reported as
				// 300 G coins at 60 per voucher.
				int vouchers = Integer.parseInt(amountText);
				prompt = String.format("兑换成功！\n您使用了%dG币兑换了%d星河券。",
						new Object[] { vouchers * 60, vouchers });
			}
			dialog = DialogUtil.createTitledDialog(this, id, "注意",
					Html.fromHtml(prompt), this);
		}
			break;
		case 9:
			dialog = DialogUtil
					.createAlertDialog(this, id,
							String.format(
									"充值失败，代码：%d。请稍后登录pay.example查询充值记录，或致电星河网客服400-000-0000",
									new Object[] { errorCode }), this);
			break;
		case 10:
			dialog = DialogUtil
					.createAlertDialog(this, id,
							String.format(
									"充值失败，代码：%d。请稍后登录pay.example查询充值记录，或致电星河网客服400-000-0000",
									new Object[] { errorCode }), this);
			break;
		case 11:
			dialog = DialogUtil
					.createAlertDialog(this, id, String.format("该卡余额已不足，请更换充值卡后再试",
							new Object[] { errorCode }), null);
			break;
		case 12:
			dialog = DialogUtil.createAlertDialog(this, id,
					String.format("网络连接错误，请检查网络后再试。", new Object[] { errorCode }),
					this);
			break;
		case 13:
			dialog = DialogUtil
					.createAlertDialog(this, id, String.format("十分抱歉，卡号或者密码错误，请更换充值卡后再试",
							new Object[] { errorCode }), null);
			break;
		case 14:
			dialog = DialogUtil
					.createAlertDialog(this, id,
							String.format(
									"充值失败，代码：%d。请稍后登录pay.example查询充值记录，或致电星河网客服400-000-0000",
									new Object[] { errorCode }), this);
			break;
		case 15:
			dialog = DialogUtil
					.createTitledDialog(this, id, "注意",
							"用户可购买以下各种充值卡进行充值：\n"
									+ "中国移动充值卡：全国通用的神州行等移动品牌的话费充值卡（17位序列号），及广东、辽宁、江苏、浙江、福建充值卡。各地报刊亭及移动特约销售点有售。\n"
									+ "中国联通一卡充：全国通用的联通品牌话费充值卡，各地报刊亭及联通特约销售点有售。\n"
									+ "中国电信充值卡：全国通用的电信品牌话费充值卡，各地报刊亭及电信特约销售点有售。\n"
									+ "用户在充值后，对应的金额将存放在用户的帐号中，可用于兑换购买星河市场中各种应用和服务，1元面值可兑换10星河券，并同样适用星河论坛所有商品兑换。",
							null);
			break;
		case 16:
			dialog = DialogUtil
					.createAlertDialog(this, id, String.format("请选择电话卡类型",
							new Object[] { errorCode }), null);
			break;
		case 17:
			dialog = DialogUtil.createProgressDialog(this, id, "连接服务器，请稍等...");
			break;
		case 18:
			dialog = DialogUtil.createAlertDialog(this, id,
					String.format("您的G币余额不足", new Object[] { errorCode }), this);
			break;
		case 19:
			dialog = DialogUtil.createAlertDialog(this, id,
					String.format("您输入的星河券数量有误，请重新输入", new Object[] { errorCode }),
					null);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog alertDialog) {
		super.onPrepareDialog(id, alertDialog);
		// A dialog that is still showing is dismissed before it is shown again.
		if (alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Back first unwinds pageHistory: "null" rebuilds the method list, and any other entry
			// rebuilds that payment type's page; the key is consumed in both cases.
			if (!pageHistory.empty()) {
				String type = (String) pageHistory.pop();
				if ("null".equals(type)) {
					showPaymentMethods(false);
				} else {
					payType = type;
					initPaymentView();
				}
				return true;
			} else if (getIntent().hasExtra("jifengquan_balance")) {
				username = account.getUsername();
				if (null != username) {
					getIntent().putExtra("key.username", username);
				}
				setResult(RESULT_CANCELED, getIntent());
			}else{
				setResult(1, getIntent());
			}
			break;
		}
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean isSessionExpired() {
		long time = System.currentTimeMillis();
		// True once more than 174000 ms have passed since lastRequestTime. A poll 100000 ms after
		// the order number arrived returns false and polling goes on.
		if (time - lastRequestTime > 174000) {
			return true;
		}
		return false;
	}

	/**
	 * Set when an order number arrives. It starts at 0, so isSessionExpired is true before any
	 * order number has been received.
	 */
	long lastRequestTime;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != amountInput) {
			amountInput.removeTextChangedListener(amountWatcher);
		}
		// Only a flag 1 launch clears the saved preferences and releases the SDK-wide caches and
		// sessions.
		if (1 == launchFlag) {
			PaymentPrefs.clear(getApplicationContext());
			SdkUtils.release();
			PaymentType.clear();
			RequestManager.release();
			ResponseCache.release();
			SessionStore.release();

		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Position 0 is the header row and does nothing.
		if (0 != position) {
			// Pushes "null" unless the top is already "null" (with payType set), so back returns
			// to the list once rather than once per pick.
			if (payType == null || this.pageHistory.empty()
					|| !this.pageHistory.empty() && !this.pageHistory.peek().equals("null")) {
				this.pageHistory.push("null");
			}
			this.payType = paymentChannels[position - 1].getType();

			// The warning banner is hidden as soon as a new method is picked.
			tipText.setVisibility(View.GONE);
			if (PaymentPrefs.isLoggedIn(getApplicationContext())
					|| "phonecard".equals(payType)) {
				initPaymentView();
			} else {
				startLogin();
			}
		}
	}
}
