/*
 * Runs the card shop screen: one Activity whose left column holds tab buttons and whose right
 * panel is rebuilt for each tab (camp list, saved groups, mall, recharge panel or open-card form).
 * Static helpers that take the shop instance are called by listeners to open dialogs and to send
 * fixed-layout request packets through KaKa.sendBytes; most then show a connect dialog and create
 * a CardLoader. Data such as card stats, bags, goods, prop prices and user info is read from
 * static KaKa fields. Which panel is shown and what is selected live in static fields such as
 * layoutState, mallTab and selectedGroup. onCreate must load every bitmap before showTopButtons
 * and showPanel read them, and onDestroy recycles them.
 */
package com.garrato;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.Xml;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.vellazo.sdk.payment.PaymentsActivity;

import crypto.Digest;
import model.PropPrice;
import net.Packet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CardShop extends Activity {
	
	/**
	 * Replaced by a new adapter each time the groups panel (panel 1) is built, so it always
	 * belongs to the latest list view.
	 */
	public static GroupAdapter groupAdapter;
	/**
	 * Holds the CardLoader created after each request that waits for a reply; every new request
	 * replaces the previous one.
	 */
	public static CardLoader requestTask;
	/**
	 * Found again each time the mall panel is built, and set to the copper or gold balance
	 * depending on mallTab.
	 */
	public static TextView goldText;
	public static ImageView playerIcon;
	/**
	 * Set to the live screen in onCreate, so code holding no reference can still reach this
	 * Activity.
	 */
	public static CardShop instance;
	
	/**
	 * Tab index taken from the "mLayoutStates" extra, or 0 when the intent has no extras;
	 * showTopButtons and showPanel both read it.
	 */
	public static int layoutState = 0;
	/**
	 * Taken from the "bag_sn" extra; when there are no extras it keeps its previous value.
	 */
	public static long bagSn = 0L;
	/**
	 * Set to 10 for a prop purchase, 4 for a goods purchase, 41 for a recharge and 5 after a
	 * successful payment result; it starts at -1.
	 */
	public static int pendingRequest = -1;
	/**
	 * Selects which camp filter button shows its selected images: 0 the owned button, 1 the
	 * not-owned button, any other value the all button.
	 */
	public static int campFilter = 0;
	public static int selectedCamp = 0;
	public static int pendingTab = -1;
	/**
	 * Index into KaKa.bagList for the group that requestLoadGroup, requestDeleteGroup and
	 * requestGroupCards send.
	 */
	public static int selectedGroup = 0;
	/**
	 * Mall sub-tab: 0 shows the copper balance and 2 shows gold; requestBuyGoods maps 0, 1 and 2
	 * to actions 4, 5 and 6.
	 */
	public static int mallTab = 0;
	
	public static boolean groupClicksIgnored = true;
	public static Handler messageHandler = new MessageHandler();
	
	/**
	 * Created and scheduled in onCreate, cancelled and set to null in onPause, and created again
	 * in onResume.
	 */
	Timer refreshTimer;
	
	LayoutInflater inflater;
	
	View rootView;
	private LinearLayout leftPanel;
	LinearLayout rightPanel;
	
	Button cardButton;
	Button groupButton;
	Button shopButton;
	Button pawnButton;
	Button gfanButton;
	Button openCardButton;
	Button dcnButton;
	
	//page 1
	private int campCount;
	/**
	 * Holds every camp in KaKa.cardStatList order; splitCamps divides it into the two lists below
	 * by state.
	 */
	CampItem[] camps;
	CampItem[] ownedCamps;//拥有列表
	CampItem[] unownedCamps;//没有拥有列表
	
	TextView exchangeGlodText;
	private TextView smsTicketText;
	private TextView smsGlodText;
	private LinearLayout smsExchangeLayout;
	private TextView gfanBalanceText;
	
	TextView importantTipsText;
	/**
	 * Loaded from a string array resource and indexed by rechargeType, so that array needs one
	 * entry per spinner choice.
	 */
	String[] importantTips;
	
	EditText denominationInput;
	EditText cardNumberInput;
	EditText cardPasswordInput;
	EditText openCardNumberInput;
	EditText openCardPasswordInput;
	TextView resultText;
	
	private Bitmap backgroundBitmap;
	Bitmap campListStyleBg;
	
	CampAdapter campAdapter;
	private ListView campListView;//阵营列表
	
	GroupItem[] groups;
	private ListView groupListView;
	Button groupLoadButton;
	Button groupDeleteButton;
	
	//page 2
	int goodsCount;
	CardItem[] goods;
	int propCount;
	CardItem[] props;
	
	PropPrice[] priceOptions;
	String[] priceLabels;
	
	MallAdapter mallAdapter;
	private Gallery goodsGallery;
	
	EditText newGroupNameInput;
	
	private TextView groupNameText;
	private TextView groupStarsText;
	private TextView groupCardText;
	
	/**
	 * Rebuilt by requestBuyGoods with clan ids 1 to 12, taken from the true entries of
	 * selectedClans.
	 */
	short[] selectedClanIds;
	
	private Bitmap mallShowBitmap;
	Bitmap mallShowBitmapScaled;
	Bitmap copperIcon;
	Bitmap goldIcon;
	Bitmap clanDialogBg;
	Bitmap dialogOkNormal;
	Bitmap dialogOkPressed;
	Bitmap dialogOkDisabled;
	Bitmap dialogBg;
	
	private Bitmap gfanBg;
	private Bitmap exchangeInputBg;
	private Bitmap goldSmallIcon;
	private Bitmap exchangeNormal;
	private Bitmap exchangePressed;
	private Bitmap smsNormal;
	private Bitmap smsPressed;
	private Bitmap dcnBg;
	private Bitmap rechargeNormal;
	private Bitmap rechargePressed;
	
	Bitmap roomBg;
	Bitmap openCardNormal;
	
	private Bitmap campListBg;
	private Bitmap groupIcon;
	private Bitmap groupStarsIcon;
	private Bitmap groupCardIcon;
	private Bitmap newGroupNormal;
	private Bitmap newGroupPressed;
	private Bitmap groupLayoutBg;
	Bitmap groupListBg;
	Bitmap groupListIcon;
	Bitmap groupListStars;
	Bitmap groupListCard;
	Bitmap listLead;
	Bitmap groupLoadNormal;
	Bitmap groupLoadPressed;
	Bitmap groupDeleteNormal;
	Bitmap groupDeletePressed;
	
	Bitmap newGroupBg;
	Bitmap saveNormal;
	Bitmap savePressed;
	Bitmap cancelNormal;
	Bitmap cancelPressed;
	
	Bitmap editTextBg;
	
	private Bitmap mallBg;
	
	Bitmap openCardPressed;
	Bitmap openCardChooseNormal;
	Bitmap openCardChoosePressed;
	
	Button mallCardButton;
	Button mallVipButton;
	
	Button dialogOkButton;
	
	Context context;
   
	private final int modeOne = 1;
	private final int modeTwo = 2;
	private final int modeThree = 3;
	private final int modeFour = 4;
	private final int modeFive = 5;
	private final int modeSix = 6;
	private final int modeSeven = 7;
	private final int modeEight = 8;
	private final int modeNine = 9;
	private final int modeTen = 10;
	private final int modeEleven = 11;
	private final int modeTwenty = 20;
	private final int modeThirty = 30;
	private final int modeFortyOne = 41;

	/**
	 * Set to 1 when onCreate schedules the refresh task and to 30 by setWaitingState.
	 */
	int pollState = 0;
	
	private int ownedCount = 0;
	private int unownedCount = 0;
	
	/**
	 * Index into priceOptions; showPriceChoice resets it to 0, which is also the option the dialog
	 * checks first.
	 */
	int selectedPrice = 0;
	/**
	 * Both start at -1 and keep that value in this class.
	 */
	int pendingIndex = -1;
	int pendingPos = -1;
	CardItem selectedGoods = null;
	int selectedPropSn = 0;
	
	/**
	 * Entry i stands for clan i + 1, which lines up with campIcons[i + 1] and with the ids that
	 * requestBuyGoods sends.
	 */
	boolean[] selectedClans = new boolean[12];
	
	/**
	 * Used as the amount in the payment intent (cast to int) and again in the exchange packet
	 * built in onActivityResult.
	 */
	long rechargeAmount = 0L;
	
	private String[] labelCache = new String[6];
	
	/**
	 * Spinner index on the recharge panel; mapRechargeCode turns it into the code sent, and it
	 * also indexes importantTips.
	 */
	int rechargeType = 0;
	
	boolean firstInput = true;
	
	/**
	 * Each array holds four state images; the code uses 0 and 1 as the normal/pressed pair and 2
	 * and 3 as the selected pair.
	 */
	Bitmap[] cardTabImages = new Bitmap[4];
	Bitmap[] groupTabImages = new Bitmap[4];
	Bitmap[] shopTabImages = new Bitmap[4];
	Bitmap[] pawnTabImages = new Bitmap[4];
	Bitmap[] openCardImages = new Bitmap[4];
	Bitmap[] gfanImages = new Bitmap[4];
	Bitmap[] dcnImages = new Bitmap[4];
	Bitmap[] allCardImages = new Bitmap[4];
	Bitmap[] haveCardImages = new Bitmap[4];
	Bitmap[] noCardImages = new Bitmap[4];
	Bitmap[] mallCardImages = new Bitmap[4];
	private Bitmap[] mallRedImages = new Bitmap[4];
	Bitmap[] mallVipImages = new Bitmap[4];
	
	/**
	 * Thirteen slots, but onCreate loads only indices 1 to 12, so index 0 stays null.
	 */
	Bitmap[] campIcons = new Bitmap[13];
	Bitmap[] campIconsDisabled = new Bitmap[13];
	
	/**
	 * Every sendMessage call goes through this handler.
	 */
	public Handler handler = new ShopHandler(this);
	
	GestureDetector gestureDetector = new GestureDetector(new CardShopGestureListener(this));
	
	/**
	 * Replaces the right panel with the open-card form and keeps its two inputs and the result
	 * text in shop fields, where OpenCardClickListener and postOpenCard can read them. The tab
	 * buttons are left as they are.
	 */
	static void showOpenCardPanel(CardShop shop) {
		shop.rootView.setBackgroundDrawable(KaKa.toDrawable(shop.roomBg));
		LinearLayout openCardLayout = (LinearLayout) shop.inflater.inflate(R.layout.card_shop_right_layout_open_card, null)
				.findViewById(R.id.card_shop_right_layout_open_card);
		// Clearing the panel before adding keeps exactly one layout inside rightPanel; without it,
		// panels would pile up.
		shop.rightPanel.removeAllViews();
		shop.rightPanel.addView(openCardLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		Button chooseButton = (Button) openCardLayout.findViewById(R.id.btn_open_card_choose);
		KaKa.setLinearLayoutParams(chooseButton, KaKa.scaledWidth(shop.openCardChooseNormal), KaKa.scaledHeight(shop.openCardChooseNormal), KaKa.scaleX(330), KaKa.scaleY(13), 0, 0);
		chooseButton.setBackgroundDrawable(ButtonDrawables.create(shop.openCardChooseNormal, shop.openCardChoosePressed));
		chooseButton.setOnClickListener(new OpenCardChooseClickListener(shop));
		
		// These shop fields are overwritten every time the form is rebuilt, so they always point
		// at the views on screen.
		shop.openCardNumberInput = (EditText) openCardLayout.findViewById(R.id.open_card_number);
		KaKa.setLinearLayoutParams(shop.openCardNumberInput, KaKa.scaleX(460), KaKa.scaledHeight(shop.editTextBg), KaKa.scaleX(22), KaKa.scaleY(20), 0, 0);
		shop.openCardNumberInput.setBackgroundDrawable(KaKa.toDrawable(shop.editTextBg));
		shop.openCardNumberInput.setPadding(KaKa.scaleX(16), KaKa.scaleY(1), 0, 0);
		KaKa.setScaledTextSize(shop.openCardNumberInput, 22);
		shop.openCardNumberInput.setOnEditorActionListener(new OpenCardNumberEditorActionListener(shop));
		shop.openCardNumberInput.setOnKeyListener(new OpenCardNumberKeyListener(shop));
		shop.openCardNumberInput.setOnTouchListener(new OpenCardNumberTouchListener(shop));
		
		shop.openCardPasswordInput = (EditText) openCardLayout.findViewById(R.id.open_card_password);
		KaKa.setLinearLayoutParams(shop.openCardPasswordInput, KaKa.scaleX(460), KaKa.scaledHeight(shop.editTextBg), KaKa.scaleX(22), KaKa.scaleY(10), 0, 0);
		shop.openCardPasswordInput.setBackgroundDrawable(KaKa.toDrawable(shop.editTextBg));
		shop.openCardPasswordInput.setPadding(KaKa.scaleX(16), KaKa.scaleY(1), 0, 0);
		KaKa.setScaledTextSize(shop.openCardPasswordInput, 22);
		shop.openCardPasswordInput.setOnEditorActionListener(new OpenCardPasswordEditorActionListener(shop));
		shop.openCardPasswordInput.setOnKeyListener(new OpenCardPasswordKeyListener(shop));
		shop.openCardPasswordInput.setOnTouchListener(new OpenCardPasswordTouchListener(shop));
		
		Button openButton = (Button) openCardLayout.findViewById(R.id.btn_open_card);
		KaKa.setLinearLayoutParams(openButton, KaKa.scaledWidth(shop.openCardNormal), KaKa.scaledHeight(shop.openCardNormal), KaKa.scaleX(330), KaKa.scaleY(20), 0, 0);
		openButton.setBackgroundDrawable(ButtonDrawables.create(shop.openCardNormal, shop.openCardPressed));
		openButton.setOnClickListener(new OpenCardClickListener(shop));
		
		// postOpenCard later writes the server's reason into this view from its own thread, by way
		// of runOnUiThread.
		shop.resultText = (TextView) openCardLayout.findViewById(R.id.result);
		KaKa.setLinearLayoutParams(shop.resultText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, KaKa.scaleX(22), KaKa.scaleY(20), 0, 0);
		KaKa.setScaledTextSize(shop.resultText, 19);
	}
	
	/**
	 * Puts the shop into poll state 30; the only other value this class assigns is 1, in onCreate.
	 */
	static void setWaitingState(CardShop shop) {
		shop.pollState = 30;
	}
	
	// number of rows of six items
	static int pageCount(int count) {
		// Rounds up to whole rows: 13 items give 13 / 6 + 1 = 3 rows, 12 give 2 and 0 give 0.
		return count % 6 != 0 ? count / 6 + 1 : count / 6;
	}
	
	// amounts of ten thousand and more are shown with a "W" suffix
	static String formatAmount(long amount) {
		// Divides as a double, so 25000 becomes "2.5W", 10000 becomes "1.0W" and 9999 stays
		// "9999".
		if (amount >= 10000L) {
			return String.valueOf(amount / 10000.0) + "W";
		}
		return String.valueOf(amount);
	}
	
	/**
	 * Finds the load and delete buttons inside one group row and gives them listeners that carry
	 * the row position. The shop fields keep only the row bound most recently, and the message 3
	 * posted here is handled later, after the listeners are set.
	 */
	static void bindGroupButtons(CardShop shop, int position, View view) {
		shop.groupLoadButton = (Button) view.findViewById(R.id.btn_group_list_load);
		shop.groupDeleteButton = (Button) view.findViewById(R.id.btn_group_list_delete);
		shop.sendMessage(3);
		shop.groupLoadButton.setOnClickListener(new ChoosePageListener(shop, position));
		shop.groupDeleteButton.setOnClickListener(new ChooseNextPageListener(shop, position));
	}
	
	static void bindGoodsRow(CardShop shop, int count, GoodsRowHolder holder, int row, CardItem[] items) {
		int cell = 0;
		// Limits the last row to the items that exist. With count 14 and row 2, end is min(14, 18)
		// = 14, so items 12 and 13 fill cells 0 and 1 and the other cells are left untouched.
		int end = count < (row + 1) * 6 ? count : (row + 1) * 6;
		for (int i = row * 6; i < end; i++) {
			// holder.cells needs at least six cells, and items needs at least count entries.
			holder.cells[cell].setBackgroundDrawable(KaKa.toDrawable(items[i].image));
			holder.cells[cell].setOnTouchListener(new CellTouchListener(shop, holder, row));
			cell++;
		}
	}
	
	/**
	 * Because the dialog cannot be cancelled, only the close button dismisses it, through
	 * DialogDismissListener.
	 */
	static void showAlert(CardShop shop, Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("关闭", new DialogDismissListener(shop))
				.setCancelable(false).create().show();
	}
	
	/**
	 * Shows the cards from the last draw in a dialog that uses the common dialog background. The
	 * card names come from KaKa.drawnCards, used as indices into KaKa.cardNames.
	 */
	static void showDrawResultDialog(CardShop shop, CardItem item) {
		View view = ((LayoutInflater) shop.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.mall_goods_buy_other_dialog, null);
		// A scaled copy of the background sets both the dialog background and the content size, so
		// the window matches the image.
		Bitmap bitmap = Bitmap.createScaledBitmap(shop.dialogBg, KaKa.scaledWidth(shop.dialogBg), KaKa.scaledHeight(shop.dialogBg), false);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
		view.setBackgroundDrawable(KaKa.toDrawable(bitmap));
		Dialog dialog = new Dialog(shop, R.style.my_dialog);
		dialog.getWindow().setBackgroundDrawable(KaKa.toDrawable(bitmap));
		dialog.setContentView(view, params);
		dialog.show();
		
		ImageView goodsImage = (ImageView) view.findViewById(R.id.mall_goods_buy_other_dialog_goods_sn);
		KaKa.setLinearLayoutParams(goodsImage, KaKa.scaledPx(44.7f), KaKa.dpToPx(65.3f), KaKa.scaledPx(10.0f), KaKa.dpToPx(6.7f), 0, 0);
		goodsImage.setBackgroundDrawable(KaKa.toDrawable(item.image));
		
		TextView info = (TextView) view.findViewById(R.id.mall_goods_buy_other_dialog_goods_info);
		KaKa.setLinearLayoutParams(info, KaKa.scaledPx(130.0f), KaKa.scaleY(160), KaKa.scaledPx(10.0f), KaKa.dpToPx(6.0f), 0, 0);
		KaKa.setScaledTextSize(info, 16);
		info.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		String cards = "";
		// Names are joined with full-width commas and a full stop, so three cards read "A，B，C。".
		// The text is set only on the last item; with no drawn cards the view keeps its layout
		// text.
		for (int i = 0; i < KaKa.drawnCardCount; i++) {
			if (i != KaKa.drawnCardCount - 1) {
				cards = cards + KaKa.cardNames[KaKa.drawnCards[i]] + "，";
			} else {
				cards = cards + KaKa.cardNames[KaKa.drawnCards[i]] + "。";
				info.setText("你抽到的卡牌：" + cards);
			}
		}
		
		Button returnButton = (Button) view.findViewById(R.id.btn_dialog_return);
		KaKa.setLinearLayoutParams(returnButton, KaKa.scaledWidth(shop.dialogOkNormal), KaKa.scaledHeight(shop.dialogOkNormal), KaKa.scaledPx(80.0f), KaKa.scaleY(10), 0, 0);
		returnButton.setBackgroundDrawable(ButtonDrawables.create(shop.dialogOkNormal, shop.dialogOkPressed));
		returnButton.setOnClickListener(new DismissListener(shop, dialog));
	}
	
	static void toast(CardShop shop, String text) {
		shop.showToast(text);
	}
	
	/**
	 * Sends the fields as a UTF-8 form POST and shows the server's out_reason in resultText. The
	 * call blocks until the reply arrives, so it runs away from the main thread, which is why the
	 * view is updated through runOnUiThread.
	 */
	static void postOpenCard(CardShop shop, String url, Map<String, String> fields) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpPost request = new HttpPost(url);
		ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		// A null map sends an empty form rather than failing.
		if (fields != null) {
			for (String key : fields.keySet()) {
				list.add(new BasicNameValuePair(key, fields.get(key)));
			}
		}
		try {
			request.setEntity(new UrlEncodedFormEntity(list, "utf-8"));
			// The reply body is read into one string and handed to parseResult, which returns the
			// out_reason attribute or null.
			String result = parseResult(readStream(client.execute(request).getEntity().getContent()));
			shop.runOnUiThread(() -> shop.resultText.setText(result));
			KaKa.hideConnectDialog();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			shop.runOnUiThread(() -> shop.resultText.setText("无法连接服务器，请检查网络后重试"));
			KaKa.hideConnectDialog();
		}
	}
	
	/**
	 * Asks the server to make the group at selectedGroup the one in use, marking KaKa.bagLoading
	 * first so the pending load is visible before the reply. Command 201/23, in 16 bytes.
	 */
	static void requestLoadGroup(CardShop shop) {
		KaKa.bagLoading = true;
		// Layout: header at 0, player id at 8 and group sn at 12. With only four bytes after
		// offset 12, longBytes must yield at most 4 bytes here, or arraycopy throws past the end.
		byte[] bytes = new byte[16];
		Packet packet = new Packet((short) 16, (byte) 1, (byte) 1, (short) 201, (short) 23);
		System.arraycopy(packet.toBytes(), 0, bytes, 0, packet.toBytes().length);
		long playerId = KaKa.userInfo.userId;
		System.arraycopy(Packet.longBytes(playerId), 0, bytes, 8, Packet.longBytes(playerId).length);
		System.arraycopy(Packet.longBytes(KaKa.bagList[selectedGroup].sn), 0, bytes, 12, Packet.longBytes(KaKa.bagList[selectedGroup].sn).length);
		KaKa.sendBytes(bytes);
		KaKa.showConnectDialog(KaKa.appContext, KaKa.rootView, "设置中，请稍等......");
		requestTask = new CardLoader(shop);
	}
	
	/**
	 * Same 16-byte layout as requestLoadGroup but with command 12. It deletes the group at
	 * selectedGroup and does not set bagLoading.
	 */
	static void requestDeleteGroup(CardShop shop) {
		byte[] bytes = new byte[16];
		Packet packet = new Packet((short) 16, (byte) 1, (byte) 1, (short) 201, (short) 12);
		System.arraycopy(packet.toBytes(), 0, bytes, 0, packet.toBytes().length);
		long playerId = KaKa.userInfo.userId;
		System.arraycopy(Packet.longBytes(playerId), 0, bytes, 8, Packet.longBytes(playerId).length);
		System.arraycopy(Packet.longBytes(KaKa.bagList[selectedGroup].sn), 0, bytes, 12, Packet.longBytes(KaKa.bagList[selectedGroup].sn).length);
		KaKa.sendBytes(bytes);
		KaKa.showConnectDialog(KaKa.appContext, KaKa.rootView, "正在删除此方案......");
		requestTask = new CardLoader(shop);
	}
	
	/**
	 * Opens the dialog for naming a new group. The input is kept in shop.newGroupNameInput so that
	 * requestCreateGroup, reached from the save button's listener, can read it.
	 */
	static void showNewGroupDialog(CardShop shop) {
		View view = ((LayoutInflater) shop.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.new_group_dialog, null);
		Bitmap bitmap = Bitmap.createScaledBitmap(shop.newGroupBg, KaKa.scaledWidth(shop.newGroupBg), KaKa.scaledHeight(shop.newGroupBg), false);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
		view.setBackgroundDrawable(KaKa.toDrawable(bitmap));
		Dialog dialog = new Dialog(shop, R.style.my_dialog);
		dialog.getWindow().setBackgroundDrawable(KaKa.toDrawable(bitmap));
		dialog.setContentView(view, params);
		dialog.show();
		
		KaKa.setLinearLayoutParams((LinearLayout) view.findViewById(R.id.layout_top), LinearLayout.LayoutParams.WRAP_CONTENT, KaKa.dpToPx(46.7f), 0, KaKa.dpToPx(13.3f), 0, 0);
		
		TextView nameLabel = (TextView) view.findViewById(R.id.group_name_show);
		KaKa.setLinearLayoutParams(nameLabel, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, KaKa.scaledPx(10.0f), 0, 0, 0);
		KaKa.setScaledTextSize(nameLabel, 16);
		
		shop.newGroupNameInput = (EditText) view.findViewById(R.id.new_group_name);
		KaKa.setLinearLayoutParams(shop.newGroupNameInput, KaKa.scaledPx(100.0f), KaKa.scaledHeight(shop.editTextBg), KaKa.scaledPx(6.0f), 0, KaKa.scaledPx(6.0f), 0);
		shop.newGroupNameInput.setBackgroundDrawable(KaKa.toDrawable(shop.editTextBg));
		shop.newGroupNameInput.setPadding(KaKa.scaleX(16), KaKa.scaleY(1), 0, 0);
		
		Button saveButton = (Button) view.findViewById(R.id.btn_dialog_save);
		KaKa.setLinearLayoutParams(saveButton, KaKa.scaledWidth(shop.saveNormal), KaKa.scaledHeight(shop.saveNormal), KaKa.scaledPx(20.0f), 0, 0, 0);
		saveButton.setBackgroundDrawable(ButtonDrawables.create(shop.saveNormal, shop.savePressed));
		
		Button cancelButton = (Button) view.findViewById(R.id.btn_dialog_save_cancel);
		KaKa.setLinearLayoutParams(cancelButton, KaKa.scaledWidth(shop.cancelNormal), KaKa.scaledHeight(shop.cancelNormal), KaKa.scaledPx(16.7f), 0, 0, 0);
		cancelButton.setBackgroundDrawable(ButtonDrawables.create(shop.cancelNormal, shop.cancelPressed));
		
		saveButton.setOnClickListener(new ConfirmDialogClickListener(shop, dialog));
		cancelButton.setOnClickListener(new DismissDialogClickListener(shop, dialog));
	}
	
	/**
	 * Sends command 201/11 with the new group's name. An empty name sends nothing and shows no
	 * dialog.
	 */
	static void requestCreateGroup(CardShop shop) {
		if (shop.newGroupNameInput.getText().length() > 0) {
			// Layout: header at 0, player id at 8 and name bytes from 16 to 31.
			byte[] bytes = new byte[32];
			Packet packet = new Packet((short) 32, (byte) 1, (byte) 1, (short) 201, (short) 11);
			System.arraycopy(packet.toBytes(), 0, bytes, 0, packet.toBytes().length);
			long playerId = KaKa.userInfo.userId;
			System.arraycopy(Packet.longBytes(playerId), 0, bytes, 8, Packet.longBytes(playerId).length);
			byte[] name = null;
			try {
				// GBK uses two bytes for each Chinese character, which is what fits in the 16-byte
				// name field.
				name = shop.newGroupNameInput.getText().toString().getBytes("GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Copies at most 16 bytes: a ten-character Chinese name is 20 GBK bytes and only the
			// first eight characters are sent. Shorter names leave the rest of the field zero.
			System.arraycopy(name, 0, bytes, 16, Math.min(name.length, 16));
			KaKa.sendBytes(bytes);
			KaKa.showConnectDialog(KaKa.appContext, KaKa.rootView, "创建方案中......");
			requestTask = new CardLoader(shop);
		}
	}
	
	/**
	 * Buys the price option the user picked in showPriceChoice, with command 202/6 in 20 bytes.
	 */
	static void requestBuyProp(CardShop shop) {
		byte[] bytes = new byte[20];
		Packet packet = new Packet((short) 20, (byte) 1, (byte) 1, (short) 202, (short) 6);
		System.arraycopy(packet.toBytes(), 0, bytes, 0, packet.toBytes().length);
		long playerId = KaKa.userInfo.userId;
		System.arraycopy(Packet.longBytes(playerId), 0, bytes, 8, Packet.longBytes(playerId).length);
		// selectedPrice must be a valid index into the priceOptions array that showPriceChoice
		// built.
		PropPrice option = shop.priceOptions[shop.selectedPrice];
		// Prop sn goes at 12 and quantity at 16, so shortBytes has to fit in the last four bytes.
		System.arraycopy(Packet.longBytes(option.propSn), 0, bytes, 12, Packet.longBytes(option.propSn).length);
		System.arraycopy(Packet.shortBytes(option.quantity), 0, bytes, 16, Packet.shortBytes(option.quantity).length);
		KaKa.sendBytes(bytes);
		KaKa.showConnectDialog(KaKa.appContext, KaKa.rootView, "购买中......");
		// Marks a prop purchase as the pending request and clears KaKa.cardShopPending before the
		// reply can arrive.
		pendingRequest = 10;
		KaKa.cardShopPending = false;
		requestTask = new CardLoader(shop);
	}
	
	/**
	 * Starts the payment activity with request code 10, the code that onActivityResult looks for.
	 * The amount is rechargeAmount narrowed to int, so values above Integer.MAX_VALUE wrap around.
	 */
	static void startGfanPayment(CardShop shop) {
		Intent intent = new Intent(KaKa.appContext, PaymentsActivity.class);
		intent.putExtra("com.mappn.sdk.paymentinfo",
				new com.vellazo.sdk.payment.PaymentInfo("卡卡西游MO", "机锋券充值", (int) shop.rechargeAmount, "overage"));
		shop.startActivityForResult(intent, 10);
	}
	
	/**
	 * Submits a recharge card with command 118/9 in 164 bytes: header, player id at 8, channel id
	 * at 12, recharge code at 16, denomination at 18, card number from 84 and password from 116.
	 */
	static void requestRecharge(CardShop shop) {
		byte[] bytes = new byte[164];
		Packet packet = new Packet((short) 164, (byte) 1, (byte) 1, (short) 118, (short) 9);
		System.arraycopy(packet.toBytes(), 0, bytes, 0, packet.toBytes().length);
		long playerId = KaKa.userInfo.userId;
		System.arraycopy(Packet.longBytes(playerId), 0, bytes, 8, Packet.longBytes(playerId).length);
		System.arraycopy(Packet.longBytes(KaKa.channelId), 0, bytes, 12, Packet.longBytes(KaKa.channelId).length);
		System.arraycopy(Packet.shortBytes(mapRechargeCode(shop.rechargeType)), 0, bytes, 16, Packet.shortBytes(mapRechargeCode(shop.rechargeType)).length);
		// The denomination must parse as an integer; empty or non-numeric text returns before
		// anything is sent or shown.
		int denomination;
		try {
			denomination = Integer.valueOf(shop.denominationInput.getText().toString());
		} catch (NumberFormatException e) {
			return;
		}
		System.arraycopy(Packet.shortBytes(denomination), 0, bytes, 18, Packet.shortBytes(denomination).length);
		// The card number has 32 bytes before the password offset, and the password has 48 bytes
		// up to the end of the buffer. Both are encoded in the platform default charset.
		byte[] number = shop.cardNumberInput.getText().toString().getBytes();
		System.arraycopy(number, 0, bytes, 84, number.length);
		byte[] password = shop.cardPasswordInput.getText().toString().getBytes();
		System.arraycopy(password, 0, bytes, 116, password.length);
		KaKa.sendBytes(bytes);
		KaKa.showConnectDialog(KaKa.appContext, KaKa.rootView, "充值数据提交中......");
		// Marks a recharge as the pending request and clears KaKa.cardShopPending before the
		// reply.
		pendingRequest = 41;
		KaKa.cardShopPending = false;
		requestTask = new CardLoader(shop);
	}
	
	static void closeConnectDialog() {
		// KaKa.connectDialog must already exist; this is meant to close the dialog opened by a
		// request helper.
		KaKa.connectDialog.dismiss();
	}
	
    /**
     * Sorts camps into the owned list (state 0) and the not-owned list (state 1). ownedCount and
     * unownedCount must be counted first, as showPanel does, or the arrays are too small and the
     * copy throws.
     */
    private void splitCamps() {
 		int unownedCounter = 0;
 		int ownedCounter = 0;
 		this.ownedCamps = new CampItem[this.ownedCount];
 		this.unownedCamps = new CampItem[this.unownedCount];
 		for (int i = 0; i < KaKa.cardStatTotal; ++i) {
 			if (this.camps[i].state == 0) {
 				this.ownedCamps[ownedCounter] = this.camps[i];
 				ownedCounter++;
 			} else if (this.camps[i].state == 1) {
 				this.unownedCamps[unownedCounter] = this.camps[i];
 				unownedCounter++;
 			}
 		}
 	}
	
	private void showToast(String text) {
		// Uses the application context, so the toast does not hold on to this Activity.
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Static entry point that lets listeners switch the right panel.
	 */
	static void openPanel(CardShop shop, int panel) {
		shop.showPanel(panel);
	}
    
 	/**
 	 * Rebuilds the right panel for a tab: 0 is the camp list, 1 the groups, 2 the mall, and 4 the
 	 * recharge panel chosen by channel. Any other value leaves the panel as it is.
 	 */
 	private void showPanel(int panel) {
 		switch (panel) {
 		case 0:
 			rootView.setBackgroundDrawable(KaKa.toDrawable(this.backgroundBitmap));

 			LinearLayout campListLayout = (LinearLayout) this.inflater.inflate(R.layout.card_shop_right_layout_camp_list, null).findViewById(R.id.card_shop_right_layout_camp_list);
 			this.rightPanel.removeAllViews();
 			this.rightPanel.addView(campListLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
 			
 			// The counts are reset because the camp list is rebuilt from scratch each time this
 			// tab opens.
 			this.ownedCount = 0;
 			this.unownedCount = 0;
 			this.campCount = KaKa.cardStatTotal;
 			this.camps = new CampItem[this.campCount];
 			
 			for (int i = 0; i < KaKa.cardStatTotal; i++) {
 				this.camps[i] = new CampItem(this);
 				// Each camp's icon file is chosen by the stat's id, so ids must match the asset
 				// names camp_<id>.png.
 				this.camps[i].icon = KaKa.loadAssetBitmap(this.camps[i].icon, String.format("Camp/camp_%d.png", new Object[] { Short.valueOf(KaKa.cardStatList[i].id) }));
 				this.camps[i].name = KaKa.cardStatList[i].name;
 				// With owned 3, total 10 and inDeck 2 this gives "3/10张卡牌（2张在卡组）".
 				this.camps[i].summary = String.valueOf(KaKa.cardStatList[i].owned) + "/" + KaKa.cardStatList[i].total + "张卡牌" + "（" + KaKa.cardStatList[i].inDeck + "张在卡组）";
 				// A camp counts as owned as soon as one card is owned; this state is what
 				// splitCamps divides by.
 				if (KaKa.cardStatList[i].owned > 0) {
 					this.camps[i].state = 0;
 					this.ownedCount += 1;
 				} else {
 					this.camps[i].state = 1;
 					this.unownedCount += 1;
 				}
 			}
 			// Has to run after the counting loop above, because it sizes its arrays from
 			// ownedCount and unownedCount.
 			splitCamps();
 			this.campAdapter = new CampAdapter(this, this);
 			
 			LinearLayout layout_camp_listview = (LinearLayout)campListLayout.findViewById(R.id.card_shop_camp_listview_layout);
 			KaKa.setLinearLayoutParams(layout_camp_listview, KaKa.scaledWidth(campListBg), KaKa.scaledHeight(campListBg), KaKa.scaledPx(1.3f), 0, 0, 0);
 			layout_camp_listview.setBackgroundDrawable(KaKa.toDrawable(campListBg));
 			
 			this.campListView = (ListView)campListLayout.findViewById(R.id.card_shop_camp_list);
 			KaKa.setLinearLayoutParams(this.campListView, KaKa.scaledWidth(campListStyleBg), LinearLayout.LayoutParams.WRAP_CONTENT, KaKa.scaledPx(1.3f), 0, 0, 0);
 			this.campListView.setAdapter(this.campAdapter);
 			
 			this.campListView
 					.setOnItemClickListener(new ShopItemClickListener(this));

 			Button haveCardButton = (Button) campListLayout.findViewById(R.id.btn_card_shop_have_card);
 			KaKa.setLinearLayoutParams(haveCardButton, KaKa.scaledWidth(haveCardImages[0]),
 					KaKa.scaledHeight(haveCardImages[0]), KaKa.scaleX(50), 0, 0, 0);
 			haveCardButton.setPadding(0, 0, KaKa.scaledPx(5.3f), 0);
 			KaKa.setScaledTextSize(haveCardButton, 14);

 			Button noCardButton = (Button) campListLayout
 					.findViewById(R.id.btn_card_shop_no_have_card);
 			KaKa.setLinearLayoutParams(noCardButton, KaKa.scaledWidth(noCardImages[0]),
 					KaKa.scaledHeight(noCardImages[0]), 0, 0, 0, 0);
 			noCardButton.setPadding(0, 0, KaKa.scaledPx(3.3f), 0);
 			KaKa.setScaledTextSize(noCardButton, 14);

 			Button allCardButton = (Button) campListLayout.findViewById(R.id.btn_card_shop_all_card);
 			KaKa.setLinearLayoutParams(allCardButton, KaKa.scaledWidth(allCardImages[0]),
 					KaKa.scaledHeight(allCardImages[0]), 0, 0, 0, 0);
 			allCardButton.setPadding(0, 0, KaKa.scaledPx(5.3f), 0);
 			KaKa.setScaledTextSize(allCardButton, 14);

 			// The counts come from the split arrays, so the owned and not-owned counts add up to
 			// the total.
 			haveCardButton.setText("(" + this.ownedCamps.length + ")");
 			noCardButton.setText("(" + this.unownedCamps.length + ")");
 			allCardButton.setText("(" + this.camps.length + ")");

 			// The selected filter gets images 2 and 3 and the others get 0 and 1; the three
 			// listeners below receive all three buttons so they can swap these.
 			if (campFilter == 0) {
 				haveCardButton.setBackgroundDrawable(ButtonDrawables.create(
 						haveCardImages[2], haveCardImages[3]));
 				noCardButton.setBackgroundDrawable(ButtonDrawables.create(
 						noCardImages[0], noCardImages[1]));
 				allCardButton.setBackgroundDrawable(ButtonDrawables.create(
 						allCardImages[0], allCardImages[1]));
 			} else if (campFilter == 1) {
 				haveCardButton.setBackgroundDrawable(ButtonDrawables.create(
 						haveCardImages[0], haveCardImages[1]));
 				noCardButton.setBackgroundDrawable(ButtonDrawables.create(
 						noCardImages[2], noCardImages[3]));
 				allCardButton.setBackgroundDrawable(ButtonDrawables.create(
 						allCardImages[0], allCardImages[1]));
 			} else {
 				haveCardButton.setBackgroundDrawable(ButtonDrawables.create(
 						haveCardImages[0], haveCardImages[1]));
 				noCardButton.setBackgroundDrawable(ButtonDrawables.create(
 						noCardImages[0], noCardImages[1]));
 				allCardButton.setBackgroundDrawable(ButtonDrawables.create(
 						allCardImages[2], allCardImages[3]));
 			}

 			haveCardButton.setOnClickListener(new ShopSideTabZeroListener(this, haveCardButton, noCardButton, allCardButton));
 			noCardButton.setOnClickListener(new ShopSideTabOneListener(this, haveCardButton, noCardButton, allCardButton));
 			allCardButton.setOnClickListener(new ShopSideTabTwoListener(this, haveCardButton, noCardButton, allCardButton));
 			break;
 		case 1:

 			rootView.setBackgroundDrawable(KaKa.toDrawable(this.backgroundBitmap));

 			LinearLayout groupLayout = (LinearLayout) this.inflater.inflate(R.layout.card_shop_right_layout_group, null)
 					.findViewById(R.id.card_shop_right_layout_group);
 			this.rightPanel.removeAllViews();
 			this.rightPanel.addView(groupLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
 			
 			ImageView current_icon = (ImageView)groupLayout.findViewById(R.id.group_current_icon);
 			KaKa.setLinearLayoutParams(current_icon, KaKa.scaledWidth(groupIcon), KaKa.scaledHeight(groupIcon), KaKa.scaledPx(3.3f), 0, 0, 0);
 			current_icon.setBackgroundDrawable(KaKa.toDrawable(groupIcon));
 			
 			groupNameText = (TextView)groupLayout.findViewById(R.id.group_current_name);
 			KaKa.setLinearLayoutParams(groupNameText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, KaKa.scaledPx(2.0f), 0, 0, 0);
 			KaKa.setScaledTextSize(groupNameText, 22);
 			
 			ImageView current_stars_icon = (ImageView)groupLayout.findViewById(R.id.group_current_stars_icon);
 			KaKa.setLinearLayoutParams(current_stars_icon, KaKa.scaledWidth(groupStarsIcon), KaKa.scaledHeight(groupStarsIcon), KaKa.scaledPx(3.3f), 0, 0, 0);
 			current_stars_icon.setBackgroundDrawable(KaKa.toDrawable(groupStarsIcon));
 			
 			groupStarsText = (TextView)groupLayout.findViewById(R.id.group_current_stars);
 			KaKa.setLinearLayoutParams(groupStarsText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, KaKa.scaledPx(2.0f), 0, 0, 0);
 			KaKa.setScaledTextSize(groupStarsText, 22);
 			
 			ImageView current_card_icon = (ImageView)groupLayout.findViewById(R.id.group_current_card_icon);
 			KaKa.setLinearLayoutParams(current_card_icon, KaKa.scaledWidth(groupCardIcon), KaKa.scaledHeight(groupCardIcon), KaKa.scaledPx(3.3f), 0, 0, 0);
 			current_card_icon.setBackgroundDrawable(KaKa.toDrawable(groupCardIcon));
 			
 			groupCardText = (TextView)groupLayout.findViewById(R.id.group_current_card);
 			KaKa.setLinearLayoutParams(groupCardText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, KaKa.scaledPx(2.0f), 0, 0, 0);
 			KaKa.setScaledTextSize(groupCardText, 22);
 			
 			// Has to follow the three findViewById calls above, since it writes into those text
 			// views.
 			this.refreshGroupInfo();

 			Button newGroupButton = (Button)groupLayout.findViewById(R.id.btn_new_group);
 			KaKa.setLinearLayoutParams(newGroupButton, KaKa.scaledWidth(newGroupNormal), KaKa.scaledHeight(newGroupNormal), KaKa.scaledPx(5.0f), 0, 0, 0);
 			newGroupButton.setBackgroundDrawable(ButtonDrawables.create(newGroupNormal, newGroupPressed));
 			newGroupButton.setOnClickListener(new RefreshClickListener(this));
 			
 			groupLayout.findViewById(R.id.group_current_layout).setOnClickListener(new ResetFilterClickListener(this));
 			
 			LinearLayout group_list_layout = (LinearLayout)groupLayout.findViewById(R.id.group_listview_layout);
 			KaKa.setLinearLayoutParams(group_list_layout, KaKa.scaledWidth(groupLayoutBg), KaKa.scaledHeight(groupLayoutBg), 0, 0, 0, 0);
 			group_list_layout.setBackgroundDrawable(KaKa.toDrawable(groupLayoutBg));
 			
 			// groups must be rebuilt before the adapter is created, because GroupAdapter receives
 			// this shop.
 			this.buildGroups();
 			groupAdapter = new GroupAdapter(this, this);
 			
 			groupListView = (ListView)groupLayout.findViewById(R.id.group_list);
 			KaKa.setLinearLayoutParams(groupListView, KaKa.scaledWidth(groupListBg), LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0);
 			groupListView.setAdapter(groupAdapter);
 			groupListView.setOnItemClickListener(new PageItemClickListener(this));
 			break;
 		case 2:

 			rootView.setBackgroundDrawable(KaKa.toDrawable(this.mallBg));

 			LinearLayout mallLayout = (LinearLayout) this.inflater.inflate(
 					R.layout.card_shop_right_layout_mall, null).findViewById(
 					R.id.card_shop_right_layout_mall);
 			this.rightPanel.removeAllViews();
 			this.rightPanel.addView(mallLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

 			// The Activity-wide lookup finds this view because mallLayout is already attached
 			// under rightPanel.
 			playerIcon = (ImageView) findViewById(R.id.mall_player_icon);
 			KaKa.setLinearLayoutParams(playerIcon, KaKa.scaledWidth(copperIcon),
 					KaKa.scaledHeight(copperIcon), KaKa.scaleX(5), 0, 0, KaKa.scaleY(13));
 			playerIcon.setBackgroundDrawable(KaKa.toDrawable(copperIcon));

 			goldText = (TextView) mallLayout.findViewById(R.id.mall_player_gold);
 			KaKa.setLinearLayoutParams(goldText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, KaKa.scaleX(5), 0, 0, KaKa.scaleY(8));
 			KaKa.setScaledTextSize(goldText, 17);
 			goldText.setText(String.valueOf(KaKa.userInfo.copper));

 			// For mallTab 1 neither branch runs, so the copper icon and copper balance set just
 			// above stay on screen.
 			int selectedSubTab = mallTab;
 			mallCardButton = (Button) mallLayout.findViewById(R.id.btn_mall_card);
 			KaKa.setLinearLayoutParams(mallCardButton, KaKa.scaledWidth(mallCardImages[0]), KaKa.scaledHeight(mallCardImages[0]), 0, 0, KaKa.scaleX(5), 0);

 			mallVipButton = (Button) mallLayout.findViewById(R.id.btn_mall_vip);
 			KaKa.setLinearLayoutParams(mallVipButton, KaKa.scaledWidth(mallVipImages[0]), KaKa.scaledHeight(mallVipImages[0]), 0, 0, KaKa.scaleX(10), 0);

 			if (selectedSubTab == 0) {
 				mallCardButton.setBackgroundDrawable(ButtonDrawables.create(
 						mallCardImages[2], mallCardImages[3]));
 				mallVipButton.setBackgroundDrawable(ButtonDrawables.create(
 						mallVipImages[0], mallVipImages[1]));
 				playerIcon.setBackgroundDrawable(KaKa.toDrawable(copperIcon));
 				goldText
 						.setText(String.valueOf(KaKa.userInfo.copper));
 			} else if (selectedSubTab == 2) {
 				mallCardButton.setBackgroundDrawable(ButtonDrawables.create(
 						mallCardImages[0], mallCardImages[1]));
 				mallVipButton.setBackgroundDrawable(ButtonDrawables.create(
 						mallVipImages[2], mallVipImages[3]));
 				playerIcon.setBackgroundDrawable(KaKa.toDrawable(goldIcon));
 				goldText.setText(String.valueOf(KaKa.userInfo.gold));
 			}

 			sendMessage(7);

 			mallCardButton.setOnClickListener(new ShopModeZeroListener(this));
 			mallVipButton.setOnClickListener(new ShopModeTwoListener(this));

 			// Goods and props are rebuilt before MallAdapter is created, because the adapter
 			// receives this shop.
 			this.buildGoods();
 			this.buildProps();

 			goodsGallery = (Gallery) mallLayout.findViewById(R.id.mall_goods_gallery);
 			KaKa.setLinearLayoutParams(goodsGallery, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0, 0, 0, KaKa
 					.dpToPx(2));
 			goodsGallery.setSpacing(KaKa.scaledPx(46.7f));

 			mallAdapter = new MallAdapter(this, this);
 			goodsGallery.setAdapter(mallAdapter);
 			goodsGallery
 					.setOnTouchListener(new GestureTouchListener(this));
 			break;

 		case 4:
 			// Uses the same channel test as showTopButtons, so the button that showDcnPanel
 			// touches was looked up.
 			if (KaKa.channelId == 7) {
 				showGfanPanel();
 			} else {
 				showDcnPanel();
 			}
 			break;
 		default:;
 		}
 	}
 	
 	/**
 	 * Purchase dialog for goods that need clans chosen. The selection is cleared and OK starts
 	 * disabled; updateClanOkButton turns it on once the required number of the twelve clan icons
 	 * is chosen.
 	 */
 	static void showClanBuyDialog(CardShop shop, CardItem item) {
 		View view = ((LayoutInflater) shop.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
 				.inflate(R.layout.mall_goods_whether_buy_select_clan_dialog, null);
 		Bitmap bitmap = Bitmap.createScaledBitmap(shop.clanDialogBg, KaKa.scaledWidth(shop.clanDialogBg), KaKa.scaledHeight(shop.clanDialogBg), false);
 		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
 		view.setBackgroundDrawable(KaKa.toDrawable(bitmap));
 		Dialog dialog = new Dialog(shop, R.style.my_dialog);
 		dialog.getWindow().setBackgroundDrawable(KaKa.toDrawable(bitmap));
 		dialog.setContentView(view, params);
 		dialog.show();
 		
 		// Clears any earlier choice, so clans picked in a cancelled dialog are not sent with this
 		// purchase.
 		for (int i = 0; i < 12; i++) {
 			shop.selectedClans[i] = false;
 		}
 		
 		TextView info = (TextView) view.findViewById(R.id.mall_goods_whether_buy_dialog_goods_info);
 		KaKa.setLinearLayoutParams(info, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, KaKa.scaledPx(10.0f), KaKa.dpToPx(6.7f), 0, 0);
 		KaKa.setScaledTextSize(info, 12);
 		info.setText(item.info.description);
 		
 		KaKa.setLinearLayoutParams((LinearLayout) view.findViewById(R.id.layout_top), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, KaKa.dpToPx(10.0f), 0, 0);
 		KaKa.setLinearLayoutParams((LinearLayout) view.findViewById(R.id.layout_bottom), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, KaKa.dpToPx(6.7f), 0, 0);
 		KaKa.setLinearLayoutParams((LinearLayout) view.findViewById(R.id.layout_btn), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, KaKa.dpToPx(8.7f), 0, 0);
 		
 		shop.dialogOkButton = (Button) view.findViewById(R.id.btn_dialog_ok);
 		KaKa.setLinearLayoutParams(shop.dialogOkButton, KaKa.scaledWidth(shop.dialogOkNormal), KaKa.scaledHeight(shop.dialogOkNormal), KaKa.scaledPx(40.0f), 0, 0, 0);
 		shop.dialogOkButton.setBackgroundDrawable(ButtonDrawables.create(shop.dialogOkNormal, shop.dialogOkPressed, shop.dialogOkDisabled));
 		shop.dialogOkButton.setEnabled(false);
 		shop.dialogOkButton.setOnClickListener(new ShopCardSelectDialogListener(shop, item, dialog));
 		
 		Button cancelButton = (Button) view.findViewById(R.id.btn_dialog_cancel);
 		KaKa.setLinearLayoutParams(cancelButton, KaKa.scaledWidth(shop.cancelNormal), KaKa.scaledHeight(shop.cancelNormal), KaKa.scaledPx(36.7f), 0, 0, 0);
 		cancelButton.setBackgroundDrawable(ButtonDrawables.create(shop.cancelNormal, shop.cancelPressed));
 		cancelButton.setOnClickListener(new DismissAndClearSelectionListener(shop, dialog));
 		
 		// Each of the twelve icons starts with its disabled image and gets its own listener class,
 		// numbered 0 for clan 1 up to 11 for clan 12.
 		ImageView clan1 = (ImageView) view.findViewById(R.id.dialog_clan_1);
 		KaKa.setLinearLayoutParams(clan1, KaKa.scaledWidth(shop.campIcons[1]), KaKa.scaledHeight(shop.campIcons[1]), KaKa.scaledPx(10.0f), 0, 0, 0);
 		clan1.setBackgroundDrawable(KaKa.toDrawable(shop.campIconsDisabled[1]));
 		clan1.setOnClickListener(new FilterToggle0Listener(shop, clan1, item));
 		
 		ImageView clan2 = (ImageView) view.findViewById(R.id.dialog_clan_2);
 		KaKa.setLinearLayoutParams(clan2, KaKa.scaledWidth(shop.campIcons[2]), KaKa.scaledHeight(shop.campIcons[2]), KaKa.scaledPx(1.3f), 0, 0, 0);
 		clan2.setBackgroundDrawable(KaKa.toDrawable(shop.campIconsDisabled[2]));
 		clan2.setOnClickListener(new FilterToggle1Listener(shop, clan2, item));
 		
 		ImageView clan3 = (ImageView) view.findViewById(R.id.dialog_clan_3);
 		KaKa.setLinearLayoutParams(clan3, KaKa.scaledWidth(shop.campIcons[3]), KaKa.scaledHeight(shop.campIcons[3]), KaKa.scaledPx(1.3f), 0, 0, 0);
 		clan3.setBackgroundDrawable(KaKa.toDrawable(shop.campIconsDisabled[3]));
 		clan3.setOnClickListener(new FilterToggle2Listener(shop, clan3, item));
 		
 		ImageView clan4 = (ImageView) view.findViewById(R.id.dialog_clan_4);
 		KaKa.setLinearLayoutParams(clan4, KaKa.scaledWidth(shop.campIcons[4]), KaKa.scaledHeight(shop.campIcons[4]), KaKa.scaledPx(1.3f), 0, 0, 0);
 		clan4.setBackgroundDrawable(KaKa.toDrawable(shop.campIconsDisabled[4]));
 		clan4.setOnClickListener(new FilterToggle3Listener(shop, clan4, item));
 		
 		ImageView clan5 = (ImageView) view.findViewById(R.id.dialog_clan_5);
 		KaKa.setLinearLayoutParams(clan5, KaKa.scaledWidth(shop.campIcons[5]), KaKa.scaledHeight(shop.campIcons[5]), KaKa.scaledPx(1.3f), 0, 0, 0);
 		clan5.setBackgroundDrawable(KaKa.toDrawable(shop.campIconsDisabled[5]));
 		clan5.setOnClickListener(new FilterToggle4Listener(shop, clan5, item));
 		
 		ImageView clan6 = (ImageView) view.findViewById(R.id.dialog_clan_6);
 		KaKa.setLinearLayoutParams(clan6, KaKa.scaledWidth(shop.campIcons[6]), KaKa.scaledHeight(shop.campIcons[6]), KaKa.scaledPx(1.3f), 0, 0, 0);
 		clan6.setBackgroundDrawable(KaKa.toDrawable(shop.campIconsDisabled[6]));
 		clan6.setOnClickListener(new FilterToggle5Listener(shop, clan6, item));
 		
 		ImageView clan7 = (ImageView) view.findViewById(R.id.dialog_clan_7);
 		KaKa.setLinearLayoutParams(clan7, KaKa.scaledWidth(shop.campIcons[7]), KaKa.scaledHeight(shop.campIcons[7]), KaKa.scaledPx(10.0f), 0, 0, 0);
 		clan7.setBackgroundDrawable(KaKa.toDrawable(shop.campIconsDisabled[7]));
 		clan7.setOnClickListener(new FilterToggle6Listener(shop, clan7, item));
 		
 		ImageView clan8 = (ImageView) view.findViewById(R.id.dialog_clan_8);
 		KaKa.setLinearLayoutParams(clan8, KaKa.scaledWidth(shop.campIcons[8]), KaKa.scaledHeight(shop.campIcons[8]), KaKa.scaledPx(1.3f), 0, 0, 0);
 		clan8.setBackgroundDrawable(KaKa.toDrawable(shop.campIconsDisabled[8]));
 		clan8.setOnClickListener(new FilterToggle7Listener(shop, clan8, item));
 		
 		ImageView clan9 = (ImageView) view.findViewById(R.id.dialog_clan_9);
 		KaKa.setLinearLayoutParams(clan9, KaKa.scaledWidth(shop.campIcons[9]), KaKa.scaledHeight(shop.campIcons[9]), KaKa.scaledPx(1.3f), 0, 0, 0);
 		clan9.setBackgroundDrawable(KaKa.toDrawable(shop.campIconsDisabled[9]));
 		clan9.setOnClickListener(new FilterToggle8Listener(shop, clan9, item));
 		
 		ImageView clan10 = (ImageView) view.findViewById(R.id.dialog_clan_10);
 		KaKa.setLinearLayoutParams(clan10, KaKa.scaledWidth(shop.campIcons[10]), KaKa.scaledHeight(shop.campIcons[10]), KaKa.scaledPx(1.3f), 0, 0, 0);
 		clan10.setBackgroundDrawable(KaKa.toDrawable(shop.campIconsDisabled[10]));
 		clan10.setOnClickListener(new FilterToggle9Listener(shop, clan10, item));
 		
 		ImageView clan11 = (ImageView) view.findViewById(R.id.dialog_clan_11);
 		KaKa.setLinearLayoutParams(clan11, KaKa.scaledWidth(shop.campIcons[11]), KaKa.scaledHeight(shop.campIcons[11]), KaKa.scaledPx(1.3f), 0, 0, 0);
 		clan11.setBackgroundDrawable(KaKa.toDrawable(shop.campIconsDisabled[11]));
 		clan11.setOnClickListener(new FilterToggle10Listener(shop, clan11, item));
 		
 		ImageView clan12 = (ImageView) view.findViewById(R.id.dialog_clan_12);
 		KaKa.setLinearLayoutParams(clan12, KaKa.scaledWidth(shop.campIcons[12]), KaKa.scaledHeight(shop.campIcons[12]), KaKa.scaledPx(1.3f), 0, 0, 0);
 		clan12.setBackgroundDrawable(KaKa.toDrawable(shop.campIconsDisabled[12]));
 		clan12.setOnClickListener(new FilterToggle11Listener(shop, clan12, item));
 	}
 	
 	/**
 	 * A header-only request of 8 bytes, command 206/12, with no player id. No CardLoader is
 	 * created here.
 	 */
 	static void requestPawnshopData() {
 		Packet packet = new Packet((short) 8, (byte) 1, (byte) 1, (short) 206, (short) 12);
 		byte[] bytes = new byte[8];
 		System.arraycopy(packet.toBytes(), 0, bytes, 0, packet.toBytes().length);
 		KaKa.sendBytes(bytes);
 		KaKa.showConnectDialog(KaKa.appContext, KaKa.rootView, "读取当铺数据中......");
 	}
 	
 	/**
 	 * Plain purchase dialog for goods that need no clan. Clearing selectedClans here means
 	 * requestBuyGoods sends no clans left over from an earlier dialog.
 	 */
 	static void showBuyDialog(CardShop shop, CardItem item) {
 		View view = ((LayoutInflater) shop.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
 				.inflate(R.layout.mall_goods_whether_buy_dialog, null);
 		Bitmap bitmap = Bitmap.createScaledBitmap(shop.dialogBg, KaKa.scaledWidth(shop.dialogBg), KaKa.scaledHeight(shop.dialogBg), false);
 		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
 		view.setBackgroundDrawable(KaKa.toDrawable(bitmap));
 		Dialog dialog = new Dialog(shop, R.style.my_dialog);
 		dialog.getWindow().setBackgroundDrawable(KaKa.toDrawable(bitmap));
 		dialog.setContentView(view, params);
 		dialog.show();
 		
 		for (int i = 0; i < 12; i++) {
 			shop.selectedClans[i] = false;
 		}
 		
 		ImageView goodsImage = (ImageView) view.findViewById(R.id.mall_goods_whether_buy_dialog_goods_sn);
 		KaKa.setLinearLayoutParams(goodsImage, KaKa.scaledPx(44.7f), KaKa.dpToPx(65.3f), KaKa.scaledPx(10.0f), KaKa.dpToPx(6.7f), 0, 0);
 		goodsImage.setBackgroundDrawable(KaKa.toDrawable(item.image));
 		
 		TextView info = (TextView) view.findViewById(R.id.mall_goods_whether_buy_dialog_goods_info);
 		KaKa.setLinearLayoutParams(info, KaKa.scaledPx(125.3f), LinearLayout.LayoutParams.WRAP_CONTENT, KaKa.scaledPx(10.0f), KaKa.dpToPx(6.7f), 0, 0);
 		KaKa.setScaledTextSize(info, 16);
 		info.setText(item.info.description);
 		info.setMovementMethod(ScrollingMovementMethod.getInstance());
 		
 		KaKa.setLinearLayoutParams((LinearLayout) view.findViewById(R.id.layout_btn), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, KaKa.dpToPx(3.3f), 0, 0);
 		
 		Button okButton = (Button) view.findViewById(R.id.btn_dialog_ok);
 		KaKa.setLinearLayoutParams(okButton, KaKa.scaledWidth(shop.dialogOkNormal), KaKa.scaledHeight(shop.dialogOkNormal), KaKa.scaledPx(46.7f), 0, 0, 0);
 		okButton.setBackgroundDrawable(ButtonDrawables.create(shop.dialogOkNormal, shop.dialogOkPressed, shop.dialogOkDisabled));
 		
 		Button cancelButton = (Button) view.findViewById(R.id.btn_dialog_cancel);
 		KaKa.setLinearLayoutParams(cancelButton, KaKa.scaledWidth(shop.cancelNormal), KaKa.scaledHeight(shop.cancelNormal), KaKa.scaledPx(10.0f), 0, 0, 0);
 		cancelButton.setBackgroundDrawable(ButtonDrawables.create(shop.cancelNormal, shop.cancelPressed));
 		
 		okButton.setOnClickListener(new SelectCardDialogListener(shop, item, dialog));
 		cancelButton.setOnClickListener(new DismissClearSelectionListener(shop, dialog));
 	}
 	
 	/**
 	 * Requests the group list with command 201/24, in 12 bytes: header and player id.
 	 */
 	static void requestGroups() {
 		byte[] bytes = new byte[12];
 		Packet packet = new Packet((short) 12, (byte) 1, (byte) 1, (short) 201, (short) 24);
 		System.arraycopy(packet.toBytes(), 0, bytes, 0, packet.toBytes().length);
 		long playerId = KaKa.userInfo.userId;
 		System.arraycopy(Packet.longBytes(playerId), 0, bytes, 8, Packet.longBytes(playerId).length);
 		KaKa.sendBytes(bytes);
 		KaKa.showConnectDialog(KaKa.appContext, KaKa.rootView, "读取中，请稍等......");
 	}
    
    /**
     * bagList[0] is the group shown as current, so KaKa.bagList needs at least one entry.
     */
    final void refreshGroupInfo() {
 		this.groupNameText.setText(KaKa.bagList[0].name);
 		this.groupStarsText.setText(String.valueOf(KaKa.bagList[0].stars));
 		this.groupCardText.setText(String.valueOf(KaKa.bagList[0].cards));
 	}
    
    /**
     * Looks up the left tab buttons, sets their normal or selected images, and attaches listeners.
     * Only one of gfanButton and dcnButton is looked up, depending on channel, and the other stays
     * null; that is why every use of either button repeats the channel test.
     */
    void showTopButtons(int selTab) {
    	cardButton = (Button)findViewById(R.id.btn_card_shop_card);
 		KaKa.setLinearLayoutParams(cardButton, KaKa.scaledWidth(cardTabImages[0]), KaKa.scaledHeight(cardTabImages[0]), KaKa.scaleX(34), KaKa.scaleY(30), 0, 0);

 		groupButton = (Button)findViewById(R.id.btn_card_shop_group);
 		KaKa.setLinearLayoutParams(groupButton, KaKa.scaledWidth(groupTabImages[0]), KaKa.scaledHeight(groupTabImages[0]), KaKa.scaleX(34), KaKa.scaleY(30), 0, 0);

 		shopButton = (Button)findViewById(R.id.btn_card_shop_shop);
 		KaKa.setLinearLayoutParams(shopButton, KaKa.scaledWidth(shopTabImages[0]), KaKa.scaledHeight(shopTabImages[0]), KaKa.scaleX(34), KaKa.scaleY(30), 0, 0);

 		pawnButton = (Button)findViewById(R.id.btn_card_shop_pawnshop);
 		KaKa.setLinearLayoutParams(pawnButton, KaKa.scaledWidth(pawnTabImages[0]), KaKa.scaledHeight(pawnTabImages[0]), KaKa.scaleX(34), KaKa.scaleY(30), 0, 0);

 		openCardButton = (Button)findViewById(R.id.btn_open_card);
 		KaKa.setLinearLayoutParams(openCardButton, KaKa.scaledWidth(openCardImages[0]), KaKa.scaledHeight(openCardImages[0]), KaKa.scaleX(34), KaKa.scaleY(30), 0, 0);
 		
 		if (KaKa.channelId == 7) {
 			gfanButton = (Button)findViewById(R.id.btn_gfan);
 			KaKa.setLinearLayoutParams(gfanButton, KaKa.scaledWidth(gfanImages[0]), KaKa.scaledHeight(gfanImages[0]), KaKa.scaleX(34), KaKa.scaleY(30), 0, 0);
 		} else {
 			dcnButton = (Button)findViewById(R.id.btn_dcn);
 			KaKa.setLinearLayoutParams(dcnButton, KaKa.scaledWidth(dcnImages[0]), KaKa.scaledHeight(dcnImages[0]), KaKa.scaleX(34), KaKa.scaleY(30), 0, 0);
 		}
				
 		// Values 0 to 3 select one tab. Value 4 selects both the channel button and
 		// openCardButton. Value 10 selects only openCardButton and leaves the channel button's
 		// background unset. Any other value sets no backgrounds, but listeners are still attached.
 		if (selTab == 0) {
 			cardButton.setBackgroundDrawable(ButtonDrawables.create(cardTabImages[2], cardTabImages[3]));
 			groupButton.setBackgroundDrawable(ButtonDrawables.create(groupTabImages[0], groupTabImages[1]));
 			shopButton.setBackgroundDrawable(ButtonDrawables.create(shopTabImages[0], shopTabImages[1]));
 			pawnButton.setBackgroundDrawable(ButtonDrawables.create(pawnTabImages[0], pawnTabImages[1]));
 			if (KaKa.channelId == 7) {
 				gfanButton.setBackgroundDrawable(ButtonDrawables.create(gfanImages[0], gfanImages[1]));
 			} else {
 				dcnButton.setBackgroundDrawable(ButtonDrawables.create(dcnImages[0], dcnImages[1]));
 			}
 			openCardButton.setBackgroundDrawable(ButtonDrawables.create(openCardImages[0], openCardImages[1]));
 		}
 		else if (selTab == 1) {
 			cardButton.setBackgroundDrawable(ButtonDrawables.create(cardTabImages[0], cardTabImages[1]));
 			groupButton.setBackgroundDrawable(ButtonDrawables.create(groupTabImages[2], groupTabImages[3]));
 			shopButton.setBackgroundDrawable(ButtonDrawables.create(shopTabImages[0], shopTabImages[1]));
 			pawnButton.setBackgroundDrawable(ButtonDrawables.create(pawnTabImages[0], pawnTabImages[1]));
 			if (KaKa.channelId == 7) {
 				gfanButton.setBackgroundDrawable(ButtonDrawables.create(gfanImages[0], gfanImages[1]));
 			} else {
 				dcnButton.setBackgroundDrawable(ButtonDrawables.create(dcnImages[0], dcnImages[1]));
 			}
 			openCardButton.setBackgroundDrawable(ButtonDrawables.create(openCardImages[0], openCardImages[1]));
 		}
 		else if (selTab == 2) {
 			cardButton.setBackgroundDrawable(ButtonDrawables.create(cardTabImages[0], cardTabImages[1]));
 			groupButton.setBackgroundDrawable(ButtonDrawables.create(groupTabImages[0], groupTabImages[1]));
 			shopButton.setBackgroundDrawable(ButtonDrawables.create(shopTabImages[2], shopTabImages[3]));
 			pawnButton.setBackgroundDrawable(ButtonDrawables.create(pawnTabImages[0], pawnTabImages[1]));
 			if (KaKa.channelId == 7) {
 				gfanButton.setBackgroundDrawable(ButtonDrawables.create(gfanImages[0], gfanImages[1]));
 			} else {
 				dcnButton.setBackgroundDrawable(ButtonDrawables.create(dcnImages[0], dcnImages[1]));
 			}
 			openCardButton.setBackgroundDrawable(ButtonDrawables.create(openCardImages[0], openCardImages[1]));
 		}
 		else if (selTab == 3) {
 			cardButton.setBackgroundDrawable(ButtonDrawables.create(cardTabImages[0], cardTabImages[1]));
 			groupButton.setBackgroundDrawable(ButtonDrawables.create(groupTabImages[0], groupTabImages[1]));
 			shopButton.setBackgroundDrawable(ButtonDrawables.create(shopTabImages[0], shopTabImages[1]));
 			pawnButton.setBackgroundDrawable(ButtonDrawables.create(pawnTabImages[2], pawnTabImages[3]));
 			if (KaKa.channelId == 7) {
 				gfanButton.setBackgroundDrawable(ButtonDrawables.create(gfanImages[0], gfanImages[1]));
 			} else {
 				dcnButton.setBackgroundDrawable(ButtonDrawables.create(dcnImages[0], dcnImages[1]));
 			}
 			openCardButton.setBackgroundDrawable(ButtonDrawables.create(openCardImages[0], openCardImages[1]));
 		}
 		else if (selTab == 4) {
 			cardButton.setBackgroundDrawable(ButtonDrawables.create(cardTabImages[0], cardTabImages[1]));
 			groupButton.setBackgroundDrawable(ButtonDrawables.create(groupTabImages[0], groupTabImages[1]));
 			shopButton.setBackgroundDrawable(ButtonDrawables.create(shopTabImages[0], shopTabImages[1]));
 			pawnButton.setBackgroundDrawable(ButtonDrawables.create(pawnTabImages[0], pawnTabImages[1]));
 			if (KaKa.channelId == 7) {
 				gfanButton.setBackgroundDrawable(ButtonDrawables.create(gfanImages[2], gfanImages[3]));
 			} else {
 				dcnButton.setBackgroundDrawable(ButtonDrawables.create(dcnImages[2], dcnImages[3]));
 			}
 			openCardButton.setBackgroundDrawable(ButtonDrawables.create(openCardImages[2], openCardImages[3]));
 		} else if (selTab == 10) { //开卡
 			cardButton.setBackgroundDrawable(ButtonDrawables.create(cardTabImages[0], cardTabImages[1]));
 			groupButton.setBackgroundDrawable(ButtonDrawables.create(groupTabImages[0], groupTabImages[1]));
 			shopButton.setBackgroundDrawable(ButtonDrawables.create(shopTabImages[0], shopTabImages[1]));
 			pawnButton.setBackgroundDrawable(ButtonDrawables.create(pawnTabImages[0], pawnTabImages[1]));
 			openCardButton.setBackgroundDrawable(ButtonDrawables.create(openCardImages[2], openCardImages[3]));
 		}
 		// Posted before the listeners are set; the handler runs it later.
 		sendMessage(2);
		
 		cardButton.setOnClickListener(new LoadCardListener(this));
 		groupButton.setOnClickListener(new GroupTabListener(this));
 		shopButton.setOnClickListener(new ShopTabListener(this));
 		pawnButton.setOnClickListener(new PawnTabListener(this));
 		if (KaKa.channelId == 7) {
 			gfanButton.setOnClickListener(new GfanTabListener(this));
 		} else {
 			dcnButton.setOnClickListener(new DcnTabListener(this));
 		}
 		openCardButton.setOnClickListener(new OpenCardTabListener(this));
	}
    
    /**
     * Buys goods with the chosen clans, using command 202 and an action from mallTab, in 25 bytes.
     */
    static void requestBuyGoods(CardShop shop, CardItem item) {
    	// The array is sized by clanCount, so no more clans than that may be selected.
    	// updateClanOkButton enables OK only when the count equals its required argument.
    	shop.selectedClanIds = new short[item.info.clanCount];
    	int count = 0;
    	for (int i = 0; i < 12; i++) {
    		if (shop.selectedClans[i]) {
    			shop.selectedClanIds[count] = (short) (i + 1);
    			count++;
    		}
    	}
    	// mallTab 0, 1 and 2 map to actions 4, 5 and 6; any other tab sends action 0.
    	int action = mallTab == 0 ? 4 : mallTab == 1 ? 5 : mallTab == 2 ? 6 : 0;
    	byte[] bytes = new byte[25];
    	Packet packet = new Packet((short) 25, (byte) 1, (byte) 1, (short) 202, (short) action);
    	System.arraycopy(packet.toBytes(), 0, bytes, 0, packet.toBytes().length);
    	long playerId = KaKa.userInfo.userId;
    	System.arraycopy(Packet.longBytes(playerId), 0, bytes, 8, Packet.longBytes(playerId).length);
    	System.arraycopy(Packet.longBytes(item.info.sn), 0, bytes, 12, Packet.longBytes(item.info.sn).length);
    	if (shop.selectedClanIds != null) {
    		// The clan count goes at 16 and the ids at 20, 22 and so on, two bytes each; two clans
    		// fill bytes 20 to 23.
    		System.arraycopy(Packet.longBytes(shop.selectedClanIds.length), 0, bytes, 16, Packet.longBytes(shop.selectedClanIds.length).length);
    		for (int i = 0; i < shop.selectedClanIds.length; i++) {
    			System.arraycopy(Packet.shortBytes(shop.selectedClanIds[i]), 0, bytes, 20 + i * 2, Packet.shortBytes(shop.selectedClanIds[i]).length);
    		}
    	}
    	KaKa.sendBytes(bytes);
    	KaKa.showConnectDialog(KaKa.appContext, KaKa.rootView, "购买中......");
    	// Marks a goods purchase as the pending request before the reply arrives.
    	pendingRequest = 4;
    	KaKa.cardShopPending = false;
    	requestTask = new CardLoader(shop);
    }
    
    /**
     * Same 16-byte layout as requestLoadGroup with command 17; it shows a wait dialog but creates
     * no CardLoader.
     */
    static void requestGroupCards() {
    	byte[] bytes = new byte[16];
    	Packet packet = new Packet((short) 16, (byte) 1, (byte) 1, (short) 201, (short) 17);
    	System.arraycopy(packet.toBytes(), 0, bytes, 0, packet.toBytes().length);
    	long playerId = KaKa.userInfo.userId;
    	System.arraycopy(Packet.longBytes(playerId), 0, bytes, 8, Packet.longBytes(playerId).length);
    	System.arraycopy(Packet.longBytes(KaKa.bagList[selectedGroup].sn), 0, bytes, 12, Packet.longBytes(KaKa.bagList[selectedGroup].sn).length);
    	KaKa.sendBytes(bytes);
    	KaKa.showConnectDialog(KaKa.appContext, KaKa.rootView, "读取中，请稍等......");
    }
    
    /**
     * Collects every price entry for one prop and offers them in a single-choice dialog. The first
     * pass counts matches so the arrays are sized exactly; the second pass fills them in list
     * order.
     */
    static void showPriceChoice(CardShop shop, int propSn) {
    	int count = 0;
    	for (int i = 0; i < KaKa.propPriceTotal; i++) {
    		if (KaKa.propPriceList[i].propSn == propSn) {
    			count++;
    		}
    	}
    	shop.priceOptions = new PropPrice[count];
    	shop.priceLabels = new String[count];
    	int index = 0;
    	for (int i = 0; i < KaKa.propPriceTotal; i++) {
    		if (KaKa.propPriceList[i].propSn == propSn) {
    			shop.priceOptions[index] = KaKa.propPriceList[i];
    			// Fills the prop's description template: a template "x-qty for -price" with
    			// quantity 5 and price 100 becomes "x5 for 100". propSn must be a valid index into
    			// KaKa.propDescriptions.
    			String label = KaKa.propDescriptions[propSn].replaceAll("-price", String.valueOf(KaKa.propPriceList[i].price))
    					.replaceAll("-par_price", String.valueOf(KaKa.propPriceList[i].parPrice))
    					.replaceAll("-qty", String.valueOf(KaKa.propPriceList[i].quantity));
    			shop.priceLabels[index] = label;
    			index++;
    		}
    	}
    	shop.selectedPrice = 0;
    	// Built on KaKa.appContext, which onCreate set to this Activity.
    	new AlertDialog.Builder(KaKa.appContext).setTitle("请选择")
    			.setSingleChoiceItems(shop.priceLabels, shop.selectedPrice, new DialogChoiceListener(shop))
    			.setPositiveButton("确定", new ConfirmChoiceListener(shop))
    			.setNegativeButton("取消", new ResetChoiceListener(shop)).show();
    }
    
    /**
     * Lists every bag except the current one: with bagCount 4, groups holds three entries, taken
     * from bagList[1] to bagList[3]. bagCount of 0 gives a negative size and throws.
     */
    final void buildGroups() {
    	this.groups = new GroupItem[KaKa.bagCount - 1];
    	for (int i = 0; i < KaKa.bagCount - 1; i++) {
    		this.groups[i] = new GroupItem(this);
    		this.groups[i].name = KaKa.bagList[i + 1].name;
    		this.groups[i].stars = KaKa.bagList[i + 1].stars;
    		this.groups[i].cards = KaKa.bagList[i + 1].cards;
    	}
    }
    
    // the OK button is enabled only when exactly the required number of clans is selected
    static void updateClanOkButton(CardShop shop, int required) {
    	// With required 2 and clans 3 and 7 chosen, OK is enabled; choosing a third disables it
    	// again.
    	int count = 0;
    	for (int i = 0; i < 12; i++) {
    		if (shop.selectedClans[i]) {
    			count++;
    		}
    	}
    	if (count == required) {
    		shop.dialogOkButton.setEnabled(true);
    	} else {
    		shop.dialogOkButton.setEnabled(false);
    	}
    }
    
    private void buildGoods() {
    	// Frees the images of the previous build while goodsCount still holds the old size; on the
    	// first call the count is 0 and nothing is freed.
    	for (int i = 0; i < this.goodsCount; i++) KaKa.recycleBitmap(this.goods[i].image);
    	this.goodsCount = KaKa.goodsTotal;
    	this.goods = new CardItem[this.goodsCount];
    	// Each item's image file is chosen by the goods sn, and the item keeps the goods record
    	// itself as info.
    	for (int i = 0; i < this.goodsCount; i++) {
    		this.goods[i] = new CardItem(this);
    		this.goods[i].image = KaKa.loadAssetBitmap(this.goods[i].image, String.format("CardShop/goods_sn_%d.jpg", new Object[] { Long.valueOf(KaKa.goodsList[i].sn) }));
    		this.goods[i].info = KaKa.goodsList[i];
    	}
    }
    
    // collects the distinct prop numbers of consecutive price entries
    private void buildProps() {
    	for (int i = 0; i < this.propCount; i++) KaKa.recycleBitmap(this.props[i].image);
    	// Counts runs of equal propSn, so entries for one prop must be next to each other.
    	// [3,3,5,7,7] gives 3. With no entries the count is still 1, and the only prop keeps
    	// propSn 0.
    	this.propCount = 1;
    	for (int i = 0; i < KaKa.propPriceTotal - 1; i++) {
    		if (KaKa.propPriceList[i].propSn != KaKa.propPriceList[i + 1].propSn) {
    			this.propCount++;
    		}
    	}
    	int[] propSns = new int[this.propCount];
    	int found = 0;
    	int pos = 0;
    	// Takes the propSn at the end of each run. For [3,3,5,7,7] it stops at index 1 (3), index
    	// 2 (5) and index 4 (the last, 7), and continues each scan from the index after the one
    	// just recorded.
    	while (found < this.propCount) {
    		int next = pos;
    		while (true) {
    			if (pos > KaKa.propPriceTotal - 1) {
    				pos = next;
    			} else if (pos == KaKa.propPriceTotal - 1) {
    				propSns[found] = KaKa.propPriceList[pos].propSn;
    				pos = next;
    			} else {
    				next++;
    				if (KaKa.propPriceList[pos].propSn == KaKa.propPriceList[pos + 1].propSn) {
    					pos++;
    					continue;
    				}
    				propSns[found] = KaKa.propPriceList[pos].propSn;
    				pos = next;
    			}
    			found++;
    			break;
    		}
    	}
    	this.props = new CardItem[this.propCount];
    	for (int i = 0; i < this.propCount; i++) {
    		this.props[i] = new CardItem(this);
    		this.props[i].image = KaKa.loadAssetBitmap(this.props[i].image, String.format("CardShop/prop_sn_%d.jpg", new Object[] { Integer.valueOf(propSns[i]) }));
    		this.props[i].propSn = propSns[i];
    	}
    }

	final void sendMessage(int what) {
 		// A new Message for every call, because a Message cannot be sent again while it is still
 		// queued.
 		Message msg = new Message();
 		msg.what = what;
 		this.handler.sendMessage(msg);
 	}
	
	/**
	 * Builds the panel used on channel 7: an exchange row with the amount input and the gold it
	 * yields, and an SMS row whose exchange part starts hidden. The balance reads 0 until
	 * onActivityResult writes the value returned by the payment.
	 */
	final void showGfanPanel() {
		rootView.setBackgroundDrawable(KaKa.toDrawable(gfanBg));
		LinearLayout gfanLayout = (LinearLayout)inflater.inflate(R.layout.card_shop_right_layout_gfan, null)
		.findViewById(R.id.card_shop_right_layout_gfan);
		rightPanel.removeAllViews();
		rightPanel.addView(gfanLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		gfanBalanceText = (TextView)gfanLayout.findViewById(R.id.gfan_balance);
		KaKa.setLinearLayoutParams(gfanBalanceText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, KaKa.scaleX(80), KaKa.scaleY(30), 0, 0);
		KaKa.setScaledTextSize(gfanBalanceText, 20);
		gfanBalanceText.setText("机锋券余额：0");
		
		TextView label = (TextView)gfanLayout.findViewById(R.id.gfan_balance_to_glod);
		KaKa.setLinearLayoutParams(label, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, KaKa.scaleX(25), KaKa.scaleY(30), 0, 0);
		KaKa.setScaledTextSize(label, 20);
		label.setText("机锋券兑换金币");
		
		LinearLayout exLayout = (LinearLayout)gfanLayout.findViewById(R.id.layout_gfan_ticket_exchange);
		KaKa.setLinearLayoutParams(exLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, KaKa.scaleY(40), 0, 0);
		
		label = (TextView)gfanLayout.findViewById(R.id.gfan_ticket);
		KaKa.setLinearLayoutParams(label, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, KaKa.scaleX(25), 0, 0, 0);
		KaKa.setScaledTextSize(label, 20);
		label.setText("机锋券");
		
		EditText input = (EditText)gfanLayout.findViewById(R.id.exchange_gfan);
		KaKa.setLinearLayoutParams(input, KaKa.scaleX(100), KaKa.scaleY(50), KaKa.scaleX(10), 0, 0, 0);
		input.setBackgroundDrawable(KaKa.toDrawable(exchangeInputBg));
		input.setPadding(KaKa.scaleX(5), KaKa.scaleY(1), 0, 0);
		KaKa.setScaledTextSize(input, 17);
		// The editor action listener receives the input itself; the key and touch listeners
		// receive only the shop.
		input.setOnEditorActionListener(new AmountEditorActionListener(this, input));
		input.setOnKeyListener(new AmountKeyListener(this));
		input.setOnTouchListener(new AmountTouchListener(this));
		
		label = (TextView)gfanLayout.findViewById(R.id.punctuation);
		KaKa.setLinearLayoutParams(label, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, KaKa.scaleX(5), 0, 0, 0);
		KaKa.setScaledTextSize(label, 18);
		label.setText(":");
		
		ImageView img = (ImageView)gfanLayout.findViewById(R.id.glod_exchange_img);
		KaKa.setLinearLayoutParams(img, KaKa.scaledWidth(goldSmallIcon), KaKa.scaledHeight(goldSmallIcon), KaKa.scaleX(5), 0, 0, 0);
		img.setBackgroundDrawable(KaKa.toDrawable(goldSmallIcon));
		
		exchangeGlodText = (TextView)gfanLayout.findViewById(R.id.exchange_glod);
		KaKa.setLinearLayoutParams(exchangeGlodText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, KaKa.scaleX(2), 0, 0, 0);
		KaKa.setScaledTextSize(exchangeGlodText, 18);
		exchangeGlodText.setText("0");
		
		Button btn = (Button)gfanLayout.findViewById(R.id.btn_exchange);
		KaKa.setLinearLayoutParams(btn, KaKa.scaledWidth(exchangeNormal), KaKa.scaledHeight(exchangeNormal), KaKa.scaleX(10), 0, 0, 0);
		btn.setBackgroundDrawable(ButtonDrawables.create(exchangeNormal, exchangePressed));
		btn.setOnClickListener(new ExchangeClickListener(this));
		
		label = (TextView)gfanLayout.findViewById(R.id.sms_to_glod);
		KaKa.setLinearLayoutParams(label, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, KaKa.scaleX(25), KaKa.scaleY(45), 0, 0);
		KaKa.setScaledTextSize(label, 20);
		label.setText("手机话费兑换金币");
		
		LinearLayout smsShowLayout = (LinearLayout)gfanLayout.findViewById(R.id.layout_sms_exchange_show);
		KaKa.setLinearLayoutParams(smsShowLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, KaKa.scaleY(30), 0, 0);
		
		label = (TextView)gfanLayout.findViewById(R.id.sms_tips);
		KaKa.setLinearLayoutParams(label, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, KaKa.scaleX(25), 0, 0, 0);
		KaKa.setScaledTextSize(label, 20);
		label.setText("发送短信获得游戏金币");
		
		btn = (Button)gfanLayout.findViewById(R.id.btn_sms);
		KaKa.setLinearLayoutParams(btn, KaKa.scaledWidth(smsNormal), KaKa.scaledHeight(smsNormal), KaKa.scaleX(10), 0, 0, 0);
		btn.setBackgroundDrawable(ButtonDrawables.create(smsNormal, smsPressed));
		btn.setOnClickListener(new SmsClickListener(this));
		
		smsExchangeLayout = (LinearLayout)gfanLayout.findViewById(R.id.layout_sms_exchange);
		KaKa.setLinearLayoutParams(smsExchangeLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, KaKa.scaleY(10), 0, 0);
		smsExchangeLayout.setVisibility(View.INVISIBLE);
		
		smsTicketText = (TextView)gfanLayout.findViewById(R.id.gfan_ticket_sms);
		KaKa.setLinearLayoutParams(smsTicketText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, KaKa.scaleX(25), 0, 0, 0);
		KaKa.setScaledTextSize(smsTicketText, 20);
		smsTicketText.setText("");
		
		img = (ImageView)gfanLayout.findViewById(R.id.glod_exchange_img_sms);
		KaKa.setLinearLayoutParams(img, KaKa.scaledWidth(goldSmallIcon), KaKa.scaledHeight(goldSmallIcon), KaKa.scaleX(5), 0, 0, 0);
		img.setBackgroundDrawable(KaKa.toDrawable(goldSmallIcon));

		smsGlodText = (TextView)gfanLayout.findViewById(R.id.exchange_glod_sms);
		KaKa.setLinearLayoutParams(smsGlodText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, KaKa.scaleX(2), 0, 0, 0);
		KaKa.setScaledTextSize(smsGlodText, 18);
		smsGlodText.setText("0");
		
		btn = (Button)gfanLayout.findViewById(R.id.btn_exchange_sms);
		KaKa.setLinearLayoutParams(btn, KaKa.scaledWidth(exchangeNormal), KaKa.scaledHeight(exchangeNormal), KaKa.scaleX(10), 0, 0, 0);
		btn.setBackgroundDrawable(ButtonDrawables.create(exchangeNormal, exchangePressed));
		btn.setOnClickListener(new SmsExchangeClickListener(this));
	}
	
	/**
	 * Recharge-card panel for every channel except 7. It sets the tab images itself with dcnButton
	 * selected, and needs dcnButton, which showTopButtons looks up only when the channel is not 7.
	 */
	public final void showDcnPanel() {
		sendMessage(2);
		cardButton.setBackgroundDrawable(ButtonDrawables.create(cardTabImages[0], cardTabImages[1]));
		groupButton.setBackgroundDrawable(ButtonDrawables.create(groupTabImages[0], groupTabImages[1]));
		shopButton.setBackgroundDrawable(ButtonDrawables.create(shopTabImages[0], shopTabImages[1]));
		pawnButton.setBackgroundDrawable(ButtonDrawables.create(pawnTabImages[0], pawnTabImages[1]));
		openCardButton.setBackgroundDrawable(ButtonDrawables.create(openCardImages[0], openCardImages[1]));
		dcnButton.setBackgroundDrawable(ButtonDrawables.create(dcnImages[2], dcnImages[3]));
		rootView.setBackgroundDrawable(KaKa.toDrawable(dcnBg));
		
		LinearLayout dcnLayout = (LinearLayout)inflater.inflate(R.layout.card_shop_right_layout_dcn, null)
				.findViewById(R.id.card_shop_right_layout_dcn);
		rightPanel.removeAllViews();
		rightPanel.addView(dcnLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		LinearLayout layoutTopTop = (LinearLayout)dcnLayout.findViewById(R.id.layout_top_top);
		KaKa.setLinearLayoutParams(layoutTopTop, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, KaKa.scaleX(15), KaKa.scaleY(70), 0, 0);

		Spinner spinner = (Spinner)dcnLayout.findViewById(R.id.recharge_type);
		KaKa.setLinearLayoutParams(spinner, KaKa.scaleX(250), KaKa.scaleY(50), 0, 0, 0, 0);
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.recharge_type_name, android.R.layout.simple_spinner_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Restoring rechargeType keeps the chosen type when the panel is rebuilt.
		spinner.setSelection(this.rechargeType);
		spinner.setOnItemSelectedListener(new RechargeTypeSelectedListener(this));
		
		denominationInput = (EditText)dcnLayout.findViewById(R.id.recharge_denomination);
		KaKa.setLinearLayoutParams(denominationInput, KaKa.scaleX(250), KaKa.scaleY(50), 0, KaKa.scaleY(10), 0, 0);
		KaKa.setScaledTextSize(denominationInput, 12);
		denominationInput.setOnEditorActionListener(new DenominationEditorActionListener(this));
		denominationInput.setOnKeyListener(new DenominationKeyListener(this));
		denominationInput.setOnTouchListener(new DenominationTouchListener(this));
		
		Button rechargeButton = (Button)dcnLayout.findViewById(R.id.btn_recharge);
		KaKa.setLinearLayoutParams(rechargeButton, KaKa.scaledWidth(rechargeNormal), KaKa.scaledHeight(rechargeNormal), KaKa.scaleX(85), KaKa.scaleY(5), 0, 0);
		rechargeButton.setBackgroundDrawable(ButtonDrawables.create(rechargeNormal, rechargePressed));
		rechargeButton.setOnClickListener(new RechargeClickListener(this));
		
		cardNumberInput = (EditText)dcnLayout.findViewById(R.id.card_number);
		KaKa.setLinearLayoutParams(cardNumberInput, KaKa.scaleX(460), KaKa.scaleY(50), KaKa.scaleX(15), KaKa.scaleY(5), 0, 0);
		KaKa.setScaledTextSize(cardNumberInput, 12);
		cardNumberInput.setOnEditorActionListener(new CardNumberEditorActionListener(this));
		cardNumberInput.setOnKeyListener(new CardNumberKeyListener(this));
		cardNumberInput.setOnTouchListener(new CardNumberTouchListener(this));
		
		cardPasswordInput = (EditText)dcnLayout.findViewById(R.id.card_password);
		KaKa.setLinearLayoutParams(cardPasswordInput, KaKa.scaleX(460), KaKa.scaleY(50), KaKa.scaleX(15), KaKa.scaleY(5), 0, 0);
		KaKa.setScaledTextSize(cardPasswordInput, 12);
		cardPasswordInput.setOnEditorActionListener(new CardPasswordEditorActionListener(this));
		cardPasswordInput.setOnKeyListener(new CardPasswordKeyListener(this));
		cardPasswordInput.setOnTouchListener(new CardPasswordTouchListener(this));
		
		LinearLayout layoutBottom = (LinearLayout)dcnLayout.findViewById(R.id.layout_bottom_bottom);
		KaKa.setLinearLayoutParams(layoutBottom, KaKa.scaleX(460), KaKa.scaleY(160), KaKa.scaleX(15), KaKa.scaleY(20), 0, 0);
			
		importantTipsText = (TextView)layoutBottom.findViewById(R.id.important_tips);
		KaKa.setScaledTextSize(importantTipsText, 15);
		// The tips shown follow the same rechargeType as the spinner; RechargeTypeSelectedListener
		// is the one that changes it.
		importantTipsText.setText(this.importantTips[this.rechargeType]);
	}
		
	/**
	 * Maps a spinner index to the code sent in a recharge: index 3 sends 12, and any index outside
	 * 0 to 5 sends 0.
	 */
	static int mapRechargeCode(int rechargeType)
	{
		switch(rechargeType)
		{
			case 0:
				return 1;
			case 1:
				return 5;
			case 2:
				return 10;
			case 3:
				return 12;
			case 4:
				return 7;
			case 5:
				return 16;
		}
		
		return 0;
	}
	
	/**
	 * Joins the lines with their line breaks removed, using the platform default charset. The
	 * stream is closed even when reading fails, and text read before a failure is still returned.
	 */
	private static String readStream(InputStream inStream) { 
        BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
        StringBuilder builder = new StringBuilder();
        String line = null;
        try {
			while ((line = reader.readLine()) != null){
				builder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
        finally {
        	try {
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        
        return builder.toString(); 
	}
	
	/**
	 * Returns the out_reason attribute of the last "message" element, or null when there is none
	 * or parsing fails first. out_ret is only logged.
	 */
	private static String parseResult(String xml) {
		XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
		String reason = null;
		
		try {
			parser.setInput(new StringReader(xml)); //设置输入
		
			int eventType = parser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) { 
					case XmlPullParser.START_DOCUMENT: // 文档开始事件
						break;
					
					case XmlPullParser.START_TAG: // 开始元素事件
						if ("Result value".equals(parser.getName())) {
							int count = parser.getAttributeCount(); //获取属性数量
							for (int i = 0; i < count; i++) {// 遍历结点属性
								String attrName = parser.getAttributeName(i);
								if ("value".equals(attrName)) {
									boolean value = "true".equals(parser.getAttributeValue(i));
									Log.e("value", String.valueOf(value));
								}
							}
						}
						else if ("message".equals(parser.getName())) {
							int count = parser.getAttributeCount(); //获取属性数量
							for (int i = 0; i < count; i++) {// 遍历结点属性
								String attrName = parser.getAttributeName(i);
								
								if ("out_ret".equals(attrName)) {
									String value = parser.getAttributeValue(i);
									Log.e("out_ret", String.valueOf(value));
								}
								else if ("out_reason".equals(attrName)) {
									reason = parser.getAttributeValue(i);
									Log.e("str", String.valueOf(reason));
								}
							}
						}
						
						break;
				}
				
				eventType = parser.next(); //进入下一个元素并触发相应事件
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return reason;
	}
				
 	@Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 		super.onActivityResult(requestCode, resultCode, data);
 		
 		if (10 == requestCode) {
 			// -1 is Activity.RESULT_OK; only this branch sends the exchange request to the game
 			// server.
 			if(-1 == resultCode) {
 				String orderId = "";
 				
 				// For SMS payments the balance text and order id are left alone, so orderId stays
 				// "" and its packet field stays zero.
 				if (!"SMS".equals(data.getStringExtra("com.mappn.sdk.paymenttype"))) {
 					int jifengquan_balance = data.getIntExtra("jifengquan_balance", 0);
	 				String key_username = data.getStringExtra("key.username");
	 				
	 				gfanBalanceText.setText(new StringBuilder(String.valueOf(key_username)).append(" 机锋券余额：").append(jifengquan_balance).toString());
	 				
	 				orderId = data.getStringExtra("orderId");
	 				data.getStringExtra("number");
 				}
 				
 				// Layout in 116 bytes: header, player id at 8, amount at 12, GBK nickname from 16,
 				// order id from 32, time stamp from 68, and check code from 100.
 				byte[] bytes = new byte[116];
 				
 				Packet packet = new Packet((short) 116, (byte) 1, (byte) 1, (short) 118, (short) 10);
 				System.arraycopy(packet.toBytes(), 0, bytes, 0, packet.toBytes().length);
 				
 				long playerId = KaKa.userInfo.userId;
 				System.arraycopy(Packet.longBytes(playerId), 0, bytes, 8, Packet.longBytes(playerId).length);
 				
 				System.arraycopy(Packet.longBytes(rechargeAmount), 0, bytes, 12, Packet.longBytes(rechargeAmount).length);

 				byte[] nickname = null;
 				try {
 					nickname = KaKa.userInfo.nickname.getBytes("GBK");
 				} catch (UnsupportedEncodingException e) {
 					e.printStackTrace();
 				}
 				
 				// The nickname has 16 bytes before the order field, which is eight two-byte GBK
 				// characters.
 				System.arraycopy(nickname, 0, bytes, 16, nickname.length);
 				
 				byte[] order = orderId.getBytes();
 				System.arraycopy(order, 0, bytes, 32, order.length);
 				
 				// Current time in milliseconds plus the player id, written as decimal digits; the
 				// same string goes into the check code below.
 				String timeStamp = new StringBuilder(String.valueOf(System.currentTimeMillis() + KaKa.userInfo.userId)).toString();
 				byte[] timeStampBytes = timeStamp.getBytes();
 				System.arraycopy(timeStampBytes, 0, bytes, 68, timeStampBytes.length);
 				
 				// check code: part of the digest over player id, amount, order id and time stamp
 				String plainText = new StringBuilder(String.valueOf(KaKa.userInfo.userId)).append(rechargeAmount).append(orderId).append(timeStamp).toString();
 				// Fifteen characters, taken from index 10 to 24 of the digest string, written at
 				// bytes 100 to 114; Digest.hash must return at least 25 characters.
 				byte[] code = Digest.hash(plainText.getBytes()).substring(10, 25).getBytes();
 				System.arraycopy(code, 0, bytes, 100, code.length);
 				
 				KaKa.sendBytes(bytes);
 				
 				KaKa.showConnectDialog(KaKa.appContext, KaKa.rootView, "正在将机锋券兑换成金币......");
 				
 				pendingRequest = 5;
 				KaKa.cardShopPending = false;
 				requestTask = new CardLoader(this);
 			}
 			else if (0 == resultCode) {
 				if (!"SMS".equals(data.getStringExtra("com.mappn.sdk.paymenttype"))) {
 					int jifengquan_balance = data.getIntExtra("jifengquan_balance", 0);
	 				String key_username = data.getStringExtra("key.username");
	 				
	 				gfanBalanceText.setText(new StringBuilder(String.valueOf(key_username)).append(" 机锋券余额：").append(jifengquan_balance).toString());
 				}
 				showToast("支付失败");
 			}
 		}
 	}
 	
 	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		
		if (KeyEvent.KEYCODE_BACK == keyCode && 0 == event.getRepeatCount()) {
			KaKa.mode = 0;
			
			Intent intent = new Intent();
			intent.setClass(KaKa.appContext, MainActivity.class);
			KaKa.activity.startActivity(intent);
			KaKa.activity.overridePendingTransition(R.anim.zoom_enter,
					R.anim.zoom_exit);
			KaKa.activity.finish();
		} else if(KeyEvent.KEYCODE_MENU == keyCode && 0 == event.getRepeatCount()) {
			KaKa.showMenu(KaKa.appContext);
		}else {
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}
 	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
     	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
     			WindowManager.LayoutParams.FLAG_FULLSCREEN);
     	getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
     			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
     	
        // onStop clears this flag, so a shop recreated after the app went to the background takes
        // the else branch.
        if (KaKa.inForeground) {  		
        	this.context = this;
        	
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
            	CardShop.layoutState = extras.getInt("mLayoutStates");
            	CardShop.bagSn = extras.getLong("bag_sn");
            }
            else {
            	CardShop.layoutState = 0;
            }
            
            this.inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
	        this.rootView = this.inflater.inflate(R.layout.card_shop, null);
	        setContentView(this.rootView);
	        
	        this.backgroundBitmap = KaKa.loadAssetBitmap(this.backgroundBitmap, "Backgroud/bg.jpg");
		    this.rootView.setBackgroundDrawable(KaKa.toDrawable(this.backgroundBitmap));
		    
	        this.leftPanel = (LinearLayout)this.rootView.findViewById(R.id.card_shop_layout_left);
	        this.rightPanel = (LinearLayout)this.rootView.findViewById(R.id.card_shop_layout_right);
	        
	        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT ,LinearLayout.LayoutParams.FILL_PARENT);
	        param.setMargins(0, 0, KaKa.scaledPx(2.7f), 0);
	        // Weight 4 gives the right panel most of the row width next to the left button column.
	        param.weight = 4;
	        this.rightPanel.setLayoutParams(param);
	        
	        // Helpers show dialogs on KaKa.appContext and KaKa.rootView, so these are pointed at
	        // this screen before any panel is built.
	        KaKa.appContext = this;
        	KaKa.rootView = findViewById(R.id.card_shop);
        	KaKa.activity = this;
        	KaKa.loggedIn = false;
        	CardShop.instance = this;
        	
        	KaKa.activityStates = 6;
        	
        	this.importantTips = getResources().getStringArray(R.array.recharge_type_imporatnt_tips);
						
			int i;
			// Loads four states for each tab and filter button: 0 and 1 are normal and pressed, 2
			// and 3 are the selected pair.
			for (i = 0; i < 4; ++i) {
				this.cardTabImages[i] = KaKa.loadAssetBitmap(this.cardTabImages[i], 
						String.format("CardShop/Button/btn_card_shop_card_%d.png", new Object[] { Integer.valueOf(i) }));
				this.groupTabImages[i] = KaKa.loadAssetBitmap(this.groupTabImages[i], 
						String.format("CardShop/Button/btn_card_shop_group_%d.png", new Object[] { Integer.valueOf(i) }));
				this.shopTabImages[i] = KaKa.loadAssetBitmap(this.shopTabImages[i], 
						String.format("CardShop/Button/btn_card_shop_shop_%d.png", new Object[] { Integer.valueOf(i) }));
				this.pawnTabImages[i] = KaKa.loadAssetBitmap(this.pawnTabImages[i], 
						String.format("CardShop/Button/btn_card_shop_pawnshop_%d.png", new Object[] { Integer.valueOf(i) }));
				this.gfanImages[i] = KaKa.loadAssetBitmap(this.gfanImages[i], 
						String.format("CardShop/Button/btn_gfan_%d.png", new Object[] { Integer.valueOf(i) }));
				
				this.allCardImages[i] = KaKa.loadAssetBitmap(this.allCardImages[i], 
						String.format("CardShop/Button/btn_card_shop_all_card_%d.png", new Object[] { Integer.valueOf(i) }));
				this.haveCardImages[i] = KaKa.loadAssetBitmap(this.haveCardImages[i], 
						String.format("CardShop/Button/btn_card_shop_have_card_%d.png", new Object[] { Integer.valueOf(i) }));
				this.noCardImages[i] = KaKa.loadAssetBitmap(this.noCardImages[i], 
						String.format("CardShop/Button/btn_card_shop_no_have_card_%d.png", new Object[] { Integer.valueOf(i) }));
				
				this.mallCardImages[i] = KaKa.loadAssetBitmap(this.mallCardImages[i], 
						String.format("CardShop/Button/btn_mall_card_%d.png", new Object[] { Integer.valueOf(i) }));
				this.mallRedImages[i] = KaKa.loadAssetBitmap(this.mallRedImages[i], 
						String.format("CardShop/Button/btn_mall_red_%d.png", new Object[] { Integer.valueOf(i) }));
				this.mallVipImages[i] = KaKa.loadAssetBitmap(this.mallVipImages[i], 
						String.format("CardShop/Button/btn_mall_vip_%d.png", new Object[] { Integer.valueOf(i) }));
				
				this.dcnImages[i] = KaKa.loadAssetBitmap(this.dcnImages[i], 
						String.format("CardShop/Button/dcn_btn_%d.png", new Object[] { Integer.valueOf(i) }));
				
				this.openCardImages[i] = KaKa.loadAssetBitmap(this.openCardImages[i], 
						String.format("CardShop/Button/btn_open_card_%d.png", new Object[] { Integer.valueOf(i) }));
			}
			
			this.campListStyleBg = KaKa.loadAssetBitmap(this.campListStyleBg, "CardShop/card_shop_camp_list_style_bg.png");
			this.campListBg = KaKa.loadAssetBitmap(this.campListBg, "CardShop/card_shop_camp_list_bg.png");
				
			this.groupIcon = KaKa.loadAssetBitmap(this.groupIcon,"CardShop/group_current_icon.png");
			this.groupStarsIcon = KaKa.loadAssetBitmap(this.groupStarsIcon,"CardShop/group_current_stars.png");
			this.groupCardIcon = KaKa.loadAssetBitmap(this.groupCardIcon,"CardShop/group_current_card.png");

			this.newGroupNormal = KaKa.loadAssetBitmap(this.newGroupNormal,"CardShop/Button/btn_new_group_normal.png");
			this.newGroupPressed = KaKa.loadAssetBitmap(this.newGroupPressed,"CardShop/Button/btn_new_group_pressed.png");
			this.groupLayoutBg = KaKa.loadAssetBitmap(this.groupLayoutBg, "CardShop/card_shop_right_layout_group_bg.png");
			
			this.groupListBg = KaKa.loadAssetBitmap(this.groupListBg, "CardShop/group_list_style_bg.png");
			this.groupListIcon = KaKa.loadAssetBitmap(this.groupListIcon, "CardShop/group_list_icon.png");
			this.groupListStars = KaKa.loadAssetBitmap(this.groupListStars, "CardShop/group_list_stars.png");
			this.groupListCard = KaKa.loadAssetBitmap(this.groupListCard, "CardShop/group_list_card.png");
			this.listLead = KaKa.loadAssetBitmap(this.listLead, "CardShop/list_lead.png");
			
			this.groupLoadNormal = KaKa.loadAssetBitmap(this.groupLoadNormal, "CardShop/Button/btn_group_list_load_normal.png");
			this.groupLoadPressed = KaKa.loadAssetBitmap(this.groupLoadPressed, "CardShop/Button/btn_group_list_load_pressed.png");
			this.groupDeleteNormal = KaKa.loadAssetBitmap(this.groupDeleteNormal, "CardShop/Button/btn_group_list_delete_normal.png");
			this.groupDeletePressed = KaKa.loadAssetBitmap(this.groupDeletePressed, "CardShop/Button/btn_group_list_delete_pressed.png");
			
			this.newGroupBg = KaKa.loadAssetBitmap(this.newGroupBg, "CardShop/new_group_bg.png");
			this.saveNormal = KaKa.loadAssetBitmap(this.saveNormal, "Button/btn_dialog_save_normal.png");
			this.savePressed = KaKa.loadAssetBitmap(this.savePressed, "Button/btn_dialog_save_pressed.png");
			this.cancelNormal = KaKa.loadAssetBitmap(this.cancelNormal, "Button/btn_dialog_cancel_normal.png");
			this.cancelPressed = KaKa.loadAssetBitmap(this.cancelPressed, "Button/btn_dialog_cancel_pressed.png");
			
			this.editTextBg = KaKa.loadAssetBitmap(this.editTextBg, "Login/edittext_bg.png");
			
			this.mallBg = KaKa.loadAssetBitmap(this.mallBg, "Backgroud/bg_mall.jpg");
			this.mallShowBitmap = KaKa.loadAssetBitmap(this.mallShowBitmap, "CardShop/mall_goods_show_bg.png");
			this.mallShowBitmapScaled = Bitmap.createScaledBitmap(this.mallShowBitmap, KaKa.scaledWidth(this.mallShowBitmap), KaKa.scaledHeight(this.mallShowBitmap), false);
			
			this.copperIcon = KaKa.loadAssetBitmap(this.copperIcon, "Game_Element/copper_big.png");
			this.goldIcon = KaKa.loadAssetBitmap(this.goldIcon, "Game_Element/gold_big.png");
			this.goldSmallIcon = KaKa.loadAssetBitmap(goldSmallIcon, "Game_Element/gold_middle.png");
			
			this.clanDialogBg = KaKa.loadAssetBitmap(this.clanDialogBg, "CardShop/mall_goods_whether_buy_with_clan_dialog_bg.png");
			
			// Starts at 1 because clan ids run from 1 to 12.
			for (i = 1; i < 13; i += 1) {
				this.campIcons[i] = KaKa.loadAssetBitmap(this.campIcons[i], String.format("Camp/camp_%d.png", new Object[] { Integer.valueOf(i) }));
				this.campIconsDisabled[i] = KaKa.loadAssetBitmap(this.campIconsDisabled[i], String.format("Camp/camp_%d_disabled.png", new Object[] { Integer.valueOf(i) }));
			}
			
			this.dialogOkNormal = KaKa.loadAssetBitmap(this.dialogOkNormal, "Button/btn_dialog_ok_normal.png");
			this.dialogOkPressed = KaKa.loadAssetBitmap(this.dialogOkPressed, "Button/btn_dialog_ok_pressed.png");
			this.dialogOkDisabled = KaKa.loadAssetBitmap(this.dialogOkDisabled, "Button/btn_dialog_ok_disabled.png");
			this.dialogBg = KaKa.loadAssetBitmap(this.dialogBg, "Twitter/dialog_bg.png");
			
			this.gfanBg = KaKa.loadAssetBitmap(this.gfanBg, "Backgroud/gfan_bg.jpg");
			
			this.exchangeInputBg = KaKa.loadAssetBitmap(this.exchangeInputBg, "Login/edittext_bg.png");
			this.exchangeNormal = KaKa.loadAssetBitmap(this.exchangeNormal, "CardShop/Button/btn_exchange_normal.png");
			this.exchangePressed = KaKa.loadAssetBitmap(this.exchangePressed, "CardShop/Button/btn_exchange_pressed.png");
			
			this.smsNormal = KaKa.loadAssetBitmap(this.smsNormal, "CardShop/Button/btn_sms_normal.png");
			this.smsPressed = KaKa.loadAssetBitmap(this.smsPressed, "CardShop/Button/btn_sms_pressed.png");
			
			this.dcnBg = KaKa.loadAssetBitmap(this.dcnBg, "Backgroud/dcn_bg.jpg");
			
			this.rechargeNormal = KaKa.loadAssetBitmap(this.rechargeNormal, "CardShop/Button/btn_recharge_normal.png");
			this.rechargePressed = KaKa.loadAssetBitmap(this.rechargePressed, "CardShop/Button/btn_recharge_pressed.png");
			
			this.roomBg = KaKa.loadAssetBitmap(this.roomBg, "Backgroud/room_bg.jpg");
			
			this.openCardNormal = KaKa.loadAssetBitmap(this.openCardNormal, "CardShop/Button/btn_open_card_normal.png");
			this.openCardPressed = KaKa.loadAssetBitmap(this.openCardPressed, "CardShop/Button/btn_open_card_pressed.png");
			
			this.openCardChooseNormal = KaKa.loadAssetBitmap(this.openCardChooseNormal, "CardShop/Button/btn_open_card_choose_normal.png");
			this.openCardChoosePressed = KaKa.loadAssetBitmap(this.openCardChoosePressed, "CardShop/Button/btn_open_card_choose_pressed.png");
			
			// The left layout must be attached before showTopButtons, because that method finds
			// the tab buttons by id; the layout file chosen decides whether a gfan or dcn button
			// exists.
			if (KaKa.channelId == 7) {
				LinearLayout leftButtonLayout = (LinearLayout)this.inflater.inflate(R.layout.card_shop_left_layout_button_gfan, null)
					.findViewById(R.id.card_shop_left_layout_button);
				this.leftPanel.removeAllViews();
				this.leftPanel.addView(leftButtonLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				showTopButtons(CardShop.layoutState);
			} else {
				LinearLayout leftButtonLayout = (LinearLayout)this.inflater.inflate(R.layout.card_shop_left_layout_button_dcn, null)
					.findViewById(R.id.card_shop_left_layout_button);
				this.leftPanel.removeAllViews();
				this.leftPanel.addView(leftButtonLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				showTopButtons(CardShop.layoutState);
			}
	        
	        // Runs after showTopButtons, because showDcnPanel sets images on the tab buttons that
	        // were just looked up.
	        showPanel(CardShop.layoutState);
	        
	        refreshTimer = new Timer();
	        pollState = 1;
			// The refresh task runs once, 300 ms after creation, with pollState already set to 1.
			refreshTimer.schedule(new RefreshTask(this), 300L);
		
	        for (i = 0; i < 12; i++) { //组别对话框的选择状态
	        	selectedClans[i] = false;
	        }
        }
        else {
        	KaKa.inForeground = true;
        	Intent intent = new Intent();
        	intent.setClass(this, KaKa.class);
        	startActivity(intent);
        	overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        	finish();
        }
    }
    
    @Override
    public void onDestroy(){
    	// Set back to true so a later onCreate of this screen does not redirect.
    	KaKa.inForeground = true;
    	Log.e("CardShop onDestroy", "CardShop onDestroy");
    	
    	if (KaKa.noticePopup != null) {
    		KaKa.noticePopup.dismiss();
    		KaKa.noticePopup = null;
    	}
     	
    	KaKa.recycleBitmap(this.backgroundBitmap);
    	
    	KaKa.recycleBitmap(this.campListStyleBg);
    	KaKa.recycleBitmap(this.campListBg);
    	KaKa.recycleBitmap(this.groupIcon);
    	KaKa.recycleBitmap(this.groupStarsIcon);
    	KaKa.recycleBitmap(this.groupCardIcon);
    	KaKa.recycleBitmap(this.newGroupNormal);
    	KaKa.recycleBitmap(this.newGroupPressed);
    	KaKa.recycleBitmap(this.groupLayoutBg);
    	KaKa.recycleBitmap(this.groupListBg);
    	KaKa.recycleBitmap(this.groupListIcon);
    	KaKa.recycleBitmap(this.groupListStars);
    	KaKa.recycleBitmap(this.groupListCard);
    	KaKa.recycleBitmap(this.listLead);
    	
    	KaKa.recycleBitmap(this.groupLoadNormal);
    	KaKa.recycleBitmap(this.groupLoadPressed);
    	KaKa.recycleBitmap(this.groupDeleteNormal);
    	KaKa.recycleBitmap(this.groupDeletePressed);				
    	KaKa.recycleBitmap(this.newGroupBg);
    	KaKa.recycleBitmap(this.saveNormal);
    	KaKa.recycleBitmap(this.savePressed);
    	KaKa.recycleBitmap(this.cancelNormal);
    	KaKa.recycleBitmap(this.cancelPressed);	
    	
    	KaKa.recycleBitmap(this.editTextBg);
    	
    	KaKa.recycleBitmap(this.mallBg);
    	KaKa.recycleBitmap(this.mallShowBitmap);
    	KaKa.recycleBitmap(this.mallShowBitmapScaled);
    	KaKa.recycleBitmap(this.copperIcon);
    	KaKa.recycleBitmap(this.goldIcon);
    	
    	KaKa.recycleBitmap(this.clanDialogBg);
    	
    	KaKa.recycleBitmap(this.dialogOkNormal);
		KaKa.recycleBitmap(this.dialogOkPressed);
		KaKa.recycleBitmap(this.dialogOkDisabled);
		KaKa.recycleBitmap(this.dialogBg);
		
		KaKa.recycleBitmap(this.dcnBg);
		KaKa.recycleBitmap(this.rechargeNormal);
		KaKa.recycleBitmap(this.rechargePressed);
		
		KaKa.recycleBitmap(this.gfanBg);
		KaKa.recycleBitmap(this.exchangeInputBg);
		KaKa.recycleBitmap(this.goldSmallIcon);
		KaKa.recycleBitmap(this.exchangeNormal);
		KaKa.recycleBitmap(this.exchangePressed);
	    KaKa.recycleBitmap(this.smsNormal);
		KaKa.recycleBitmap(this.smsPressed);
		
		KaKa.recycleBitmap(this.roomBg);
		KaKa.recycleBitmap(this.openCardNormal);
		KaKa.recycleBitmap(this.openCardPressed);
		
		KaKa.recycleBitmap(this.openCardChooseNormal);
		KaKa.recycleBitmap(this.openCardChoosePressed);
     			
    	int i;
    	for (i = 0; i < 4; i += 1) {
    		KaKa.recycleBitmap(this.cardTabImages[i]);
    		KaKa.recycleBitmap(this.groupTabImages[i]);
    		KaKa.recycleBitmap(this.shopTabImages[i]);
    		KaKa.recycleBitmap(this.pawnTabImages[i]);
    		KaKa.recycleBitmap(this.gfanImages[i]);
    		KaKa.recycleBitmap(this.openCardImages[i]);
    		
    		KaKa.recycleBitmap(this.allCardImages[i]);
    		KaKa.recycleBitmap(this.haveCardImages[i]);
    		KaKa.recycleBitmap(this.noCardImages[i]);
    		
    		KaKa.recycleBitmap(this.mallCardImages[i]);
    		KaKa.recycleBitmap(this.mallRedImages[i]);
    		KaKa.recycleBitmap(this.mallVipImages[i]);
    		
    		KaKa.recycleBitmap(this.dcnImages[i]);
    	}
    	
    	for (i = 1; i < 13; i += 1) {
    		KaKa.recycleBitmap(this.campIcons[i]);
    		KaKa.recycleBitmap(this.campIconsDisabled[i]);
    	}
    	
    	for (i = 0; i < this.campCount; i++) {
    		if (this.camps[i] != null) {
    			KaKa.recycleBitmap(this.camps[i].icon);
    		}
    	}
    	
    	for (i = 0; i < this.goodsCount; ++i) {
 			if (this.goods[i] != null)
 				KaKa.recycleBitmap(this.goods[i].image);
 		}
 		
 		for (i = 0; i < this.propCount; ++i) {
 			if (this.props[i] != null)
 				KaKa.recycleBitmap(this.props[i].image);
 		}
     			
     	super.onDestroy();
     }
    
    @Override
	public void onPause() {
    	Log.e("CardShop onPause", "CardShop onPause");
    	
        if (KaKa.gameSoundOn && KaKa.mediaPlayer.isPlaying()) {
      	 	KaKa.mediaPlayer.pause();
        }
        
        if(refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
        
		super.onPause();
    }
    
    @Override
    public void onResume() {
    	KaKa.inForeground = true;
    	Log.e("CardShop onResume", "CardShop onResume");
    	
        if (KaKa.gameSoundOn && !KaKa.mediaPlayer.isPlaying()) {
      	 	KaKa.mediaPlayer.start();
        }
        
        if (refreshTimer == null) {
        	refreshTimer = new Timer();
        }
        
    	super.onResume();
    }
    
    @Override
    public void onStop() {
    	KaKa.inForeground = false;
    	Log.e("CardShop onStop", "CardShop onStop");
        
    	super.onStop();
    }
}
