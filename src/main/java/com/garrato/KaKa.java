/*
 * Runs the login screen and holds the state and helpers that every screen shares. onCreate sets
 * the screen scales, reads settings.properties, starts a sender thread and connects through a
 * ConnectionManager. Replies arrive on the connection thread: handleReceived cuts the bytes read
 * into packets, handlePacket and handleShopReply decode them into static fields, and
 * messageHandler carries results to the UI thread. Requests go out through sendBytes, while
 * showConnectDialog shows a waiting popup whose timer fires RequestTimeoutTask after
 * requestTimeout; dismissPopups stops both.
 */
package com.garrato;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import model.PropPrice;
import net.Packet;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Properties;
import java.util.Timer;

/**
 * 游戏的入口：登录界面，并持有网络连接与各界面共用的方法
 */

public class KaKa extends Activity {
	// Screen size the layouts are designed for.
	private static final float BASE_WIDTH=800f , BASE_HEIGHT=480f;

	/**
	 * These three name the screen now in front. Each screen points them at itself, and helpers
	 * such as toDrawable and loadAssetBitmap use appContext.
	 */
	public static Context appContext;
	public static View rootView;
	public static Activity activity;
	public static ConnectHandler connectHandler;
	/**
	 * The stream the sender thread writes to; it must be open before any sendBytes.
	 */
	public static DataOutputStream dataOutput;
	/**
	 * One timer per waiting popup: showConnectDialog makes a new one and hideConnectDialog cancels
	 * it.
	 */
	public static Timer popupTimer;
	public static Dialog connectDialog;
	public static KaKa gameHelper;
	/**
	 * Replaced whole by each login reply; later replies update coins, copper or gold in place.
	 */
	public static UserInfo userInfo=new UserInfo ();
	public static long playerSn;
	public static short sessionId=-1;
	public static int battleId;
	public static String account;
	static String password;
	static short camp;
	public static int channelId;
	public static boolean inForeground=true;
	public static boolean loggedIn;
	public static int mode;
	public static int activityStates;
	public static boolean gameSoundOn;
	public static MediaPlayer mediaPlayer;
	public static CardStat[] cardStatList=new CardStat[0];
	public static int cardStatTotal;
	public static Bag[] bagList=new Bag[0];
	public static int bagCount;
	public static boolean bagLoading;
	public static GoodsInfo[] goodsList=new GoodsInfo[0];
	public static int goodsTotal;
	public static PropPrice[] propPriceList=new PropPrice[0];
	public static int propPriceTotal;
	public static String[] propDescriptions , cardNames;
	public static int[] drawnCards;
	public static int drawnCardCount;
	/** The result code of the last purchase: 0 bought, else refused. */
	public static short shopResult;
	/** The game server's answer to the last recharge or Gfan exchange. */
	public static String rechargeMessage;
	/** Set on the UI thread when a reply the card shop's CardLoader waits for has arrived. */
	public static volatile boolean cardShopPending;
	public static PopupWindow noticePopup;
	/** assets/settings.properties, as onCreate loaded it. */
	public static Properties settings;
	/**
	 * How long a request waits for its reply before RequestTimeoutTask closes it, in ms; shorter than
	 * ConnectHandler's 15 s read timeout, so that a silent server times the request out first.
	 */
	public static long requestTimeout=10 * 1000;

	/**
	 * Ratios of the real screen to 800x480, and the display density, all set in onCreate; until
	 * then every scale returns its input rounded.
	 */
	private static float widthScale=1f , heightScale=1f , density=1f;
	/**
	 * Static, so one sender thread serves the whole process and outlives login screens; onCreate
	 * starts it only once.
	 */
	private static HandlerThread senderThread;
	private static Handler sender;

	String serverIp;
	int phase;
	boolean running , exiting , kicked;
	ConnectionManager connection;
	Bitmap[] campImages;
	String[] campNames , campInfos;
	EditText accountInput , passwordInput;
	Spinner campSpinner;
	TextView statusText;

	/**
	 * Created on the UI thread with the activity, so every message and post to it runs there.
	 */
	final Handler messageHandler=new Handler () {
		public final void handleMessage (Message msg) {
			switch (msg.what) {
				// Login done: opens the main screen only if the login screen is still the one in
				// front.
				case 0x65 :
					dismissPopups ();
					if (activity==KaKa.this) {
						startActivity (new Intent (KaKa.this , MainActivity.class));
						overridePendingTransition (R.anim.zoom_enter , R.anim.zoom_exit);
					}
				break;
				// Connection lost: closes the old manager and offers a button that connects anew.
				case 0x66 :
					dismissPopups ();
					connection.close ();
					new AlertDialog.Builder (appContext).setMessage ("与服务器的连接已断开").setPositiveButton ("重新连接" , new DialogInterface.OnClickListener () {
						public void onClick (DialogInterface dialog , int which) {
							connect ();
						}
					}).show ();
				break;
				// msg.obj carries the text to show.
				case 0x67 :
					dismissPopups ();
					showText ((String)msg.obj);
				break;
				// The reply's fields were written on the connection thread before this message was
				// sent, so a CardLoader that sees the flag reads complete data.
				case 0x68 :
					// Only the card shop waits for these replies.
					cardShopPending=activity instanceof CardShop;
				break;
				default :
				break;
			}
		}
	};

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		setContentView (R.layout.kaka_login);
		appContext=this;
		activity=this;
		gameHelper=this;
		inForeground=true;
		rootView=findViewById (R.id.login_root);
		DisplayMetrics metrics=getResources ().getDisplayMetrics ();
		// For example, a 1280x720 screen gives widthScale 1.6 and heightScale 1.5.
		widthScale=metrics.widthPixels / BASE_WIDTH;
		heightScale=metrics.heightPixels / BASE_HEIGHT;
		density=metrics.density;
		settings=new Properties ();
		// A missing or unreadable file is only printed, and the defaults below then apply.
		try {
			InputStream in=getAssets ().open ("settings.properties");
			settings.load (in);
			in.close ();
		} catch (IOException exception) {
			exception.printStackTrace ();
		}
		serverIp=settings.getProperty ("server_ip" , "127.0.0.1");
		// A channel_id that isn't numeric throws NumberFormatException here.
		channelId=Integer.parseInt (settings.getProperty ("channel_id" , "0"));
		if (senderThread==null) {
			senderThread=new HandlerThread ("sender");
			senderThread.start ();
			sender=new Handler (senderThread.getLooper ());
		}

		campNames=getResources ().getStringArray (R.array.race_group);
		campInfos=getResources ().getStringArray (R.array.race_group_info);
		campImages=new Bitmap[campNames.length];
		// Images are numbered from 1, so index 0 holds camp_1.png, matching login's camp, which is
		// the spinner position plus 1.
		for (int i=0 ; i<campImages.length ; i++)
			campImages[i]=loadAssetBitmap (null , String.format ("Camp/camp_%d.png" , i + 1));
		accountInput=(EditText)findViewById (R.id.login_account);
		passwordInput=(EditText)findViewById (R.id.login_password);
		campSpinner=(Spinner)findViewById (R.id.login_camp);
		campSpinner.setAdapter (new RaceSpinnerAdapter (this , this));
		statusText=(TextView)findViewById (R.id.login_status);
		((Button)findViewById (R.id.login_button)).setOnClickListener (new View.OnClickListener () {
			public void onClick (View v) {
				login ();
			}
		});
		// Connecting starts at once, with its popup, before any login is possible.
		connect ();
	}

	@Override
	protected void onResume () {
		super.onResume ();
		// A screen coming back to the front claims the shared globals again.
		inForeground=true;
		appContext=this;
		activity=this;
	}

	@Override
	protected void onDestroy () {
		exiting=true;
		// Closing the connection ends reading; the camp bitmaps belong to this screen, so they are
		// recycled here.
		if (connection!=null) connection.close ();
		for (Bitmap bitmap : campImages) recycleBitmap (bitmap);
		super.onDestroy ();
	}

	final void connect () {
		// Only one manager exists at a time: the old one's socket and thread are closed first.
		if (connection!=null) connection.close ();
		connection=new ConnectionManager (this);
		showConnectDialog (this , rootView , "连接服务器中......");
		connection.connect ();
	}

	/**
	 * Sends the account, password and camp; an empty account or password sends nothing.
	 */
	final void login () {
		// The account is trimmed, but the password is taken as typed, spaces included.
		String name=accountInput.getText ().toString ().trim ();
		String secret=passwordInput.getText ().toString ();
		// When both are empty, the empty account is reported.
		if (name.length ()==0 || secret.length ()==0) {
			statusText.setText (name.length ()==0 ? "请输入帐号" : "请输入密码");
			return;
		}
		statusText.setText ("");
		account=name;
		password=secret;
		// Spinner position 0 is camp 1.
		camp=(short)(campSpinner.getSelectedItemPosition () + 1);
		showConnectDialog (this , rootView , "登录中......");
		sendLogin (false);
	}

	final void showText (String text) {
		statusText.setText (text);
		Toast.makeText (appContext , text , Toast.LENGTH_SHORT).show ();
	}

	/**
	 * Runs on the connection thread; the dialog is shown on the UI thread.
	 */
	public final void showNetworkDialog (final Context context) {
		messageHandler.post (new Runnable () {
			public void run () {
				new AlertDialog.Builder (context).setMessage ("无法连接服务器，请检查网络后重试").setPositiveButton ("确定" , null).show ();
			}
		});
	}

	/**
	 * Called by RequestTimeoutTask on the timer thread when a request got no reply in time.
	 */
	final void handleTimeout () {
		// Sent as message 0x67, so the timer thread never touches views.
		messageHandler.obtainMessage (0x67 , "请求超时，请稍后再试").sendToTarget ();
	}

	// After a reconnect while a battle runs: close the popups, then log in again.
	static void closePopupsAfterReconnect () {
		dismissPopups ();
	}

	static void loginAgain (KaKa kaka) {
		sendLogin (false);
	}

	/**
	 * Sends the login request with the account last entered; true shows the waiting popup.
	 */
	static void sendLogin (final boolean showPopup) {
		// Example: account ab and password xyz give 8 + 2 + 2 + 2 + 3 + 2 = 19 bytes, and the last
		// two hold the camp.
		byte[] name=utf8 (account) , secret=utf8 (password);
		int length=8 + 2 + name.length + 2 + secret.length + 2;
		byte[] bs=new byte[length];
		Packet packet=new Packet ((short)length , (byte)1 , (byte)1 , (short)100 , (short)1);
		System.arraycopy (packet.toBytes () , 0 , bs , 0 , 8);
		int offset=putString (bs , 8 , name);
		offset=putString (bs , offset , secret);
		System.arraycopy (Packet.shortBytes (camp) , 0 , bs , offset , 2);
		sendBytes (bs);
		// The popup is posted to the UI thread, so any thread may ask for it.
		if (showPopup)
			gameHelper.messageHandler.post (new Runnable () {
				public void run () {
					showConnectDialog (appContext , rootView , "登录中......");
				}
			});
	}

	/**
	 * Called after every read. What was read may be only a heartbeat, so the request's timer runs
	 * on: the reply's own handler closes the popup, and that stops the timer.
	 */
	static void onDataRead (KaKa kaka) {}

	/**
	 * Handles the whole packets in the first count bytes the read loop received, moves the bytes of
	 * a packet not yet whole to the start and returns how many they are.
	 */
	static int handleReceived (KaKa kaka , byte[] bs , int count) {
		// Trace: count 20 holding a 12-byte packet and then part of a 16-byte one. The first is
		// handled and offset becomes 12; 12 + 16 > 20 stops the loop, the last 8 bytes move to the
		// front, and 8 is returned.
		int offset=0;
		// Fewer than 8 bytes left can't hold a header, so they wait for the next read.
		while (offset + 8<=count) {
			Packet packet=Packet.parse (bs , offset);
			// A length under 8 can't be a header; returning 0 drops every byte received so far.
			if (packet.length<8) return 0;
			if (offset + packet.length>count) break;
			// body points just past the header, and handlers must read only packet.length - 8
			// bytes from it, since bs holds other packets too.
			kaka.handlePacket (packet , bs , offset + 8);
			offset+=packet.length;
		}
		System.arraycopy (bs , offset , bs , 0 , count - offset);
		return count - offset;
	}

	final void handlePacket (Packet packet , byte[] bs , int body) {
		switch (packet.command) {
			case 100 :
				// 登录回复：结果、编号、等级、金币、积分、头像、阵营、铜币、元宝、帐号、昵称
				ByteBuffer in=ByteBuffer.wrap (bs , body , packet.length - 8);
				// The ByteBuffer is big-endian and limited to this packet, so a short body throws
				// BufferUnderflowException; any non-zero result is reported as a wrong account or
				// password.
				if (in.getShort ()!=0) {
					messageHandler.obtainMessage (0x67 , "帐号或密码错误").sendToTarget ();
					break;
				}
				UserInfo info=new UserInfo ();
				info.userId=in.getInt ();
				info.level=in.getShort ();
				info.coins=in.getInt ();
				info.points=in.getInt ();
				info.headIcon=in.getShort ();
				info.camp=in.getShort ();
				info.copper=in.getInt ();
				info.gold=in.getInt ();
				info.account=readString (in);
				info.nickname=readString (in);
				// The new record replaces the old one whole, so no field from an earlier login
				// survives.
				userInfo=info;
				playerSn=info.userId;
				// The UI thread then opens the main screen.
				messageHandler.sendEmptyMessage (0x65);
			break;
			case 105 :
				// 修改头像回复：结果
				MainActivity.handler.sendEmptyMessage (Packet.readShort (bs , body)==0 ? 0xb : 0x9);
			break;
			case 201 :
			case 202 :
				handleShopReply (packet , ByteBuffer.wrap (bs , body , packet.length - 8));
			break;
			case 206 :
				// 当铺回复（错误码为请求码）：结果、金币、收购列表、出售列表
				CardBargain.onReply (packet , bs , body);
			break;
			case 118 :
				// 充值（9）、机锋券兑换（10）回复：结果、金币（userInfo.gold）、说明
				ByteBuffer reply=ByteBuffer.wrap (bs , body , packet.length - 8);
				// 0x68 after these fields lets a waiting CardLoader go on.
				shopResult=reply.getShort ();
				userInfo.gold=reply.getInt ();
				rechargeMessage=readString (reply);
				messageHandler.sendEmptyMessage (0x68);
			break;
			default :
			break;
		}
	}

	/**
	 * The card shop's replies. Those the shop waits for with a CardLoader set cardShopPending on the
	 * UI thread, after the request's own code has run; the others go to CardShop.messageHandler.
	 */
	final void handleShopReply (Packet packet , ByteBuffer in) {
		int count;
		// The key is command times 100 plus error: command 201 with error 18 gives 20118.
		switch (packet.command * 100 + packet.error) {
			case 20118 :
				// 卡牌统计：阵营编号、已有、总数、在卡组中、名称
				count=in.getShort ();
				CardStat[] stats=new CardStat[count];
				for (int i=0 ; i<count ; i++) {
					stats[i]=new CardStat ();
					stats[i].id=in.getShort ();
					stats[i].owned=in.getShort ();
					stats[i].total=in.getShort ();
					stats[i].inDeck=in.getShort ();
					stats[i].name=readString (in);
				}
				cardStatList=stats;
				cardStatTotal=count;
				messageHandler.sendEmptyMessage (0x68);
			break;
			case 20111 :
			case 20112 :
			case 20123 :
			case 20124 :
				// 卡组列表，当前卡组在前：编号、星级、卡牌数、名称
				count=in.getShort ();
				Bag[] bags=new Bag[count];
				for (int i=0 ; i<count ; i++) {
					bags[i]=new Bag ();
					bags[i].sn=in.getInt ();
					bags[i].stars=in.getShort ();
					bags[i].cards=in.getShort ();
					bags[i].name=readString (in);
				}
				bagList=bags;
				bagCount=count;
				// The error code, 11, 12, 23 or 24, is passed on as the shop's message number.
				CardShop.messageHandler.sendEmptyMessage (packet.error);
			break;
			case 20117 :
			case 20119 :
				// 卡组或阵营的卡牌编号
				count=in.getShort ();
				StringBuilder names=new StringBuilder ();
				// cardNames must already hold the names from a 20201 reply; the names are joined
				// with a full-width comma.
				for (int i=0 ; i<count ; i++)
					names.append (i==0 ? "" : "，").append (cardNames[in.getShort ()]);
				CardShop.messageHandler.obtainMessage (packet.error , names.toString ()).sendToTarget ();
			break;
			case 20201 :
				// 商城：商品、道具价格、道具说明、卡牌名称
				count=in.getShort ();
				GoodsInfo[] goods=new GoodsInfo[count];
				for (int i=0 ; i<count ; i++) {
					goods[i]=new GoodsInfo ();
					goods[i].sn=in.getInt ();
					goods[i].clanCount=in.getShort ();
					goods[i].description=readString (in);
				}
				// count now holds the price count and keeps it, because descriptions and cards
				// read their lengths directly; propPriceTotal below depends on this.
				count=in.getShort ();
				PropPrice[] prices=new PropPrice[count];
				for (int i=0 ; i<count ; i++) {
					prices[i]=new PropPrice ();
					prices[i].propSn=in.getShort ();
					prices[i].price=in.getInt ();
					prices[i].parPrice=in.getInt ();
					prices[i].quantity=in.getShort ();
				}
				String[] descriptions=new String[in.getShort ()];
				for (int i=0 ; i<descriptions.length ; i++) descriptions[i]=readString (in);
				String[] cards=new String[in.getShort ()];
				for (int i=0 ; i<cards.length ; i++) cards[i]=readString (in);
				// All four arrays are published together, after the whole body has been read.
				goodsList=goods;
				goodsTotal=goods.length;
				propPriceList=prices;
				propPriceTotal=count;
				propDescriptions=descriptions;
				cardNames=cards;
			break;
			case 20204 :
			case 20206 :
				// 购买结果、铜币、元宝，买商品时还有抽到的卡牌
				shopResult=in.getShort ();
				userInfo.copper=in.getInt ();
				userInfo.gold=in.getInt ();
				// Error 4 here means a 202 goods purchase, the only reply that carries drawn
				// cards; for error 6 the old drawnCards stay.
				if (packet.error==4) {
					int[] drawn=new int[in.getShort ()];
					for (int i=0 ; i<drawn.length ; i++) drawn[i]=in.getShort ();
					drawnCards=drawn;
					drawnCardCount=drawn.length;
				}
				messageHandler.sendEmptyMessage (0x68);
			break;
			default :
			break;
		}
	}

	static byte[] utf8 (String text) {
		try {
			return text.getBytes ("UTF-8");
		} catch (UnsupportedEncodingException exception) {
			throw new RuntimeException (exception);
		}
	}

	/**
	 * Writes a 2-byte length and the bytes; returns the offset after them.
	 */
	static int putString (byte[] bs , int offset , byte[] text) {
		// The length counts bytes, not characters: a 3-character Chinese name takes 9 bytes.
		System.arraycopy (Packet.shortBytes (text.length) , 0 , bs , offset , 2);
		System.arraycopy (text , 0 , bs , offset + 2 , text.length);
		return offset + 2 + text.length;
	}

	static String readString (ByteBuffer in) {
		// The 2-byte length is signed; a negative value throws NegativeArraySizeException.
		byte[] text=new byte[in.getShort ()];
		in.get (text);
		try {
			return new String (text , "UTF-8");
		} catch (UnsupportedEncodingException exception) {
			throw new RuntimeException (exception);
		}
	}

	/**
	 * Writes on the sender thread, so the UI thread never touches the network.
	 */
	public static void sendBytes (final byte[] bs) {
		// Writes run one at a time, in posting order, on the single sender thread, so packets
		// never interleave.
		sender.post (new Runnable () {
			public void run () {
				try {
					dataOutput.write (bs);
					dataOutput.flush ();
				} catch (Exception exception) {
					// A failed write is only printed, and the request then ends through the
					// popup's timeout.
					exception.printStackTrace ();
				}
			}
		});
	}

	/**
	 * Shows the waiting popup; RequestTimeoutTask closes it if no reply comes in time.
	 */
	public static void showConnectDialog (Context context , View parent , String text) {
		// Closes any earlier popup and cancels its timer first, so at most one popup and one timer
		// exist.
		hideConnectDialog ();
		TextView message=new TextView (context);
		message.setText (text);
		message.setPadding (scaleX (20) , scaleY (20) , scaleX (20) , scaleY (20));
		connectDialog=new Dialog (context);
		// With no title and no cancel, only a reply's handler or the timeout removes the popup.
		connectDialog.requestWindowFeature (android.view.Window.FEATURE_NO_TITLE);
		connectDialog.setContentView (message);
		connectDialog.setCancelable (false);
		connectDialog.show ();
		popupTimer=new Timer ();
		// The timer runs requestTimeout ms, which is 10 s by default.
		popupTimer.schedule (new RequestTimeoutTask () , requestTimeout);
	}

	/**
	 * Safe from any thread: Dialog.dismiss posts to the dialog's own thread.
	 */
	public static void hideConnectDialog () {
		if (popupTimer!=null) popupTimer.cancel ();
		if (connectDialog!=null) connectDialog.dismiss ();
	}

	public static void dismissPopups () {
		hideConnectDialog ();
	}

	/**
	 * Opens the main screen's menu over the current screen.
	 */
	public static void showMenu (Context context) {
		MainActivity.instance.showMenu (context);
	}

	/**
	 * Opens the main screen anew in place of the current one, as CardShop's back key does.
	 */
	public static void showHome (Context context) {
		mode=0;
		dismissPopups ();
		showScreen (MainActivity.class);
	}

	static void showScreen (Class<?> screen) {
		// Starts from appContext but finishes activity, so both must name the current screen.
		activity.startActivity (new Intent (appContext , screen));
		activity.overridePendingTransition (R.anim.zoom_enter , R.anim.zoom_exit);
		// The current screen is finished, so going back from the new screen doesn't return to it.
		activity.finish ();
	}

	/**
	 * Asks before giving up the battle; giving up goes home.
	 */
	public static void showSurrenderDialog (Context context) {
		new AlertDialog.Builder (context).setMessage ("确定要投降吗？").setPositiveButton ("投降" , new DialogInterface.OnClickListener () {
			public void onClick (DialogInterface dialog , int which) {
				showHome (appContext);
			}
		}).setNegativeButton ("取消" , null).show ();
	}

	/**
	 * Rounds to the nearest pixel: scaleX(20) on a 1280-wide screen gives 32.
	 */
	public static int scaleX (float x) { return Math.round (x * widthScale); }
	public static int scaleY (float y) { return Math.round (y * heightScale); }
	public static int scaledWidth (Bitmap bitmap) { return scaleX (bitmap.getWidth ()); }
	public static int scaledHeight (Bitmap bitmap) { return scaleY (bitmap.getHeight ()); }
	public static int getBitmapWidth (Bitmap bitmap) { return scaledWidth (bitmap); }
	public static int getBitmapHeight (Bitmap bitmap) { return scaledHeight (bitmap); }
	/**
	 * Uses the smaller ratio so scaled text fits both ways: at ratios 1.6 and 1.5, 20 gives 30.
	 */
	public static int scaledPx (float px) { return Math.round (px * Math.min (widthScale , heightScale)); }
	public static int dpToPx (float dp) { return Math.round (dp * density); }

	public static void setLinearLayoutParams (View view , int width , int height , int left , int top , int right , int bottom) {
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams (width , height);
		params.setMargins (left , top , right , bottom);
		view.setLayoutParams (params);
	}

	public static void setAbsoluteLayoutParams (View view , int width , int height , int x , int y) {
		view.setLayoutParams (new AbsoluteLayout.LayoutParams (width , height , x , y));
	}

	public static void setScaledTextSize (TextView view , int size) {
		// The size is set in raw pixels, so the system font scale doesn't change it.
		view.setTextSize (TypedValue.COMPLEX_UNIT_PX , scaledPx (size));
	}

	public static Drawable toDrawable (Bitmap bitmap) {
		// Depends on appContext being set.
		return new BitmapDrawable (appContext.getResources () , bitmap);
	}

	/**
	 * Keeps a bitmap that is still usable, else decodes the asset at path.
	 */
	public static Bitmap loadAssetBitmap (Bitmap bitmap , String path) {
		// A bitmap passed in is kept as it is; only a null or recycled one costs a decode.
		if (bitmap!=null && !bitmap.isRecycled ()) return bitmap;
		try {
			InputStream in=appContext.getAssets ().open (path);
			try {
				return BitmapFactory.decodeStream (in);
			} finally {
				in.close ();
			}
		} catch (IOException exception) {
			exception.printStackTrace ();
			// A missing asset gives null, which callers store as their bitmap.
			return null;
		}
	}

	public static void recycleBitmap (Bitmap bitmap) {
		// Null and already recycled bitmaps are skipped, so a second call on the same bitmap does
		// nothing.
		if (bitmap!=null && !bitmap.isRecycled ()) bitmap.recycle ();
	}
}
