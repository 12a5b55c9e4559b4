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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import net.Packet;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.Timer;

/**
 * 游戏的入口：登录界面，并持有网络连接与各界面共用的方法
 */

public class KaKa extends Activity {
	// Screen size the layouts are designed for.
	private static final float BASE_WIDTH=800f , BASE_HEIGHT=480f;

	public static Context appContext;
	public static View rootView;
	public static Activity activity;
	public static ConnectHandler uiHandler;
	public static DataOutputStream dataOutput;
	public static Timer popupTimer;
	public static Dialog connectDialog;
	public static KaKa gameHelper;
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
	/** How long a request waits for its reply before HeartbeatTask closes it, in ms. */
	public static long requestTimeout=15 * 1000;

	private static float widthScale=1f , heightScale=1f , density=1f;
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

	final Handler messageHandler=new Handler () {
		public final void handleMessage (Message msg) {
			switch (msg.what) {
				case 0x65 :
					dismissPopups ();
					if (activity==KaKa.this) {
						startActivity (new Intent (KaKa.this , MainActivity.class));
						overridePendingTransition (R.anim.zoom_enter , R.anim.zoom_exit);
					}
				break;
				case 0x66 :
					dismissPopups ();
					connection.close ();
					new AlertDialog.Builder (appContext).setMessage ("与服务器的连接已断开").setPositiveButton ("重新连接" , new DialogInterface.OnClickListener () {
						public void onClick (DialogInterface dialog , int which) {
							connect ();
						}
					}).show ();
				break;
				case 0x67 :
					dismissPopups ();
					showText ((String)msg.obj);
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
		widthScale=metrics.widthPixels / BASE_WIDTH;
		heightScale=metrics.heightPixels / BASE_HEIGHT;
		density=metrics.density;
		Properties settings=new Properties ();
		try {
			InputStream in=getAssets ().open ("settings.properties");
			settings.load (in);
			in.close ();
		} catch (IOException exception) {
			exception.printStackTrace ();
		}
		serverIp=settings.getProperty ("server_ip" , "127.0.0.1");
		channelId=Integer.parseInt (settings.getProperty ("channel_id" , "0"));
		if (senderThread==null) {
			senderThread=new HandlerThread ("sender");
			senderThread.start ();
			sender=new Handler (senderThread.getLooper ());
		}

		campNames=getResources ().getStringArray (R.array.race_group);
		campInfos=getResources ().getStringArray (R.array.race_group_info);
		campImages=new Bitmap[campNames.length];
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
		connect ();
	}

	@Override
	protected void onResume () {
		super.onResume ();
		inForeground=true;
		appContext=this;
		activity=this;
	}

	@Override
	protected void onDestroy () {
		exiting=true;
		if (connection!=null) connection.close ();
		for (Bitmap bitmap : campImages) recycleBitmap (bitmap);
		super.onDestroy ();
	}

	final void connect () {
		if (connection!=null) connection.close ();
		connection=new ConnectionManager (this);
		showConnectDialog (this , rootView , "连接服务器中......");
		connection.connect ();
	}

	/**
	 * Sends the account, password and camp; an empty account or password sends nothing.
	 */
	final void login () {
		String name=accountInput.getText ().toString ().trim ();
		String secret=passwordInput.getText ().toString ();
		if (name.length ()==0 || secret.length ()==0) {
			statusText.setText (name.length ()==0 ? "请输入帐号" : "请输入密码");
			return;
		}
		statusText.setText ("");
		account=name;
		password=secret;
		camp=(short)(campSpinner.getSelectedItemPosition () + 1);
		showConnectDialog (this , rootView , "登录中......");
		access$5800 (false);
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
	 * Called by HeartbeatTask on the timer thread when a request got no reply in time.
	 */
	final void handleTimeout () {
		messageHandler.obtainMessage (0x67 , "请求超时，请稍后再试").sendToTarget ();
	}

	// After a reconnect while a battle runs: close the popups, then log in again.
	static void access$400 () {
		dismissPopups ();
	}

	static void access$10000 (KaKa kaka) {
		access$5800 (false);
	}

	/**
	 * Sends the login request with the account last entered; true shows the waiting popup.
	 */
	static void access$5800 (final boolean showPopup) {
		byte[] name=utf8 (account) , secret=utf8 (password);
		int length=8 + 2 + name.length + 2 + secret.length + 2;
		byte[] bs=new byte[length];
		Packet packet=new Packet ((short)length , (byte)1 , (byte)1 , (short)100 , (short)1);
		System.arraycopy (packet.toBytes () , 0 , bs , 0 , 8);
		int offset=putString (bs , 8 , name);
		offset=putString (bs , offset , secret);
		System.arraycopy (Packet.shortBytes (camp) , 0 , bs , offset , 2);
		sendBytes (bs);
		if (showPopup)
			gameHelper.messageHandler.post (new Runnable () {
				public void run () {
					showConnectDialog (appContext , rootView , "登录中......");
				}
			});
	}

	/**
	 * A reply has arrived: the request it answers no longer times out.
	 */
	static void access$10200 (KaKa kaka) {
		if (popupTimer!=null) popupTimer.cancel ();
	}

	/**
	 * Handles the packets the read loop received; the rest of the buffer is zeros.
	 */
	static void access$5600 (KaKa kaka , byte[] bs) {
		int offset=0;
		while (offset + 8<=bs.length) {
			Packet packet=Packet.parse (bs , offset);
			if (packet.length<8 || offset + packet.length>bs.length) break;
			kaka.handlePacket (packet , bs , offset + 8);
			offset+=packet.length;
		}
	}

	final void handlePacket (Packet packet , byte[] bs , int body) {
		switch (packet.command) {
			case 100 :
				// 登录回复：结果、编号、等级、金币、积分、头像、阵营、帐号
				if (Packet.readShort (bs , body)!=0) {
					messageHandler.obtainMessage (0x67 , "帐号或密码错误").sendToTarget ();
					break;
				}
				UserInfo info=new UserInfo ();
				info.userId=Packet.readInt (bs , body + 2);
				info.level=Packet.readShort (bs , body + 6);
				info.coins=Packet.readInt (bs , body + 8);
				info.points=Packet.readInt (bs , body + 12);
				info.headIcon=Packet.readShort (bs , body + 16);
				info.camp=Packet.readShort (bs , body + 18);
				info.account=readString (bs , body + 20);
				userInfo=info;
				playerSn=info.userId;
				messageHandler.sendEmptyMessage (0x65);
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
		System.arraycopy (Packet.shortBytes ((short)text.length) , 0 , bs , offset , 2);
		System.arraycopy (text , 0 , bs , offset + 2 , text.length);
		return offset + 2 + text.length;
	}

	static String readString (byte[] bs , int offset) {
		try {
			return new String (bs , offset + 2 , Packet.readShort (bs , offset) , "UTF-8");
		} catch (UnsupportedEncodingException exception) {
			throw new RuntimeException (exception);
		}
	}

	/**
	 * Writes on the sender thread, so the UI thread never touches the network.
	 */
	public static void sendBytes (final byte[] bs) {
		sender.post (new Runnable () {
			public void run () {
				try {
					dataOutput.write (bs);
					dataOutput.flush ();
				} catch (Exception exception) {
					exception.printStackTrace ();
				}
			}
		});
	}

	/**
	 * Shows the waiting popup; HeartbeatTask closes it if no reply comes in time.
	 */
	public static void showConnectDialog (Context context , View parent , String text) {
		hideConnectDialog ();
		TextView message=new TextView (context);
		message.setText (text);
		message.setPadding (scaleX (20) , scaleY (20) , scaleX (20) , scaleY (20));
		connectDialog=new Dialog (context);
		connectDialog.requestWindowFeature (android.view.Window.FEATURE_NO_TITLE);
		connectDialog.setContentView (message);
		connectDialog.setCancelable (false);
		connectDialog.show ();
		popupTimer=new Timer ();
		popupTimer.schedule (new HeartbeatTask ((byte)0) , requestTimeout);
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

	public static int scaleX (float x) { return Math.round (x * widthScale); }
	public static int scaleY (float y) { return Math.round (y * heightScale); }
	public static int scaledWidth (Bitmap bitmap) { return scaleX (bitmap.getWidth ()); }
	public static int scaledHeight (Bitmap bitmap) { return scaleY (bitmap.getHeight ()); }
	public static int getBitmapWidth (Bitmap bitmap) { return scaledWidth (bitmap); }
	public static int getBitmapHeight (Bitmap bitmap) { return scaledHeight (bitmap); }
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
		view.setTextSize (TypedValue.COMPLEX_UNIT_PX , scaledPx (size));
	}

	public static Drawable toDrawable (Bitmap bitmap) {
		return new BitmapDrawable (appContext.getResources () , bitmap);
	}

	/**
	 * Keeps a bitmap that is still usable, else decodes the asset at path.
	 */
	public static Bitmap loadAssetBitmap (Bitmap bitmap , String path) {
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
			return null;
		}
	}

	public static void recycleBitmap (Bitmap bitmap) {
		if (bitmap!=null && !bitmap.isRecycled ()) bitmap.recycle ();
	}
}
