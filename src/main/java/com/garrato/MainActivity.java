/*
 * Runs the screen shown after login. onCreate fills the account, coins and points labels from
 * KaKa.userInfo, registers this activity in KaKa's static fields and in instance, and draws the
 * head sprite, so userInfo must be loaded before the screen starts. The menu key goes through
 * KaKa.showMenu, and a click on the menu grid comes back through ItemClickListener to
 * handleItemClick, which opens the head-icon dialog, opens the share dialog or changes screen. The
 * static labels, handler, timer and headSprite are shared with listeners and tasks that run
 * outside this class.
 */
package com.garrato;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;

import net.Packet;

import java.util.Timer;

/**
 * 登录后的主界面
 */

public class MainActivity extends Activity {
	/** The head icons are User_Head_Img/user_icon_0.jpg to user_icon_5.jpg. */
	static final int HEAD_ICONS=6;
	// What the menu items that open no screen do.
	static final int HEAD_ICON=1 , SHARE=2;

	public static TextView accountText , coinsText , pointsText;
	static MainHandler handler;
	/** The shared timer PostWeiboTask runs on. */
	public static Timer timer;
	public static int timerAction;
	public static int selectedHeadIcon;
	public static int sceneState;
	public static Sprite headSprite;
	public static String screenshotDir;
	/** The main screen created last: KaKa.showMenu opens its menu over any screen. */
	static MainActivity instance;

	/**
	 * The menu, in order. A screen's item is one line: new MenuItem ("名字" , TheScreen.class); the item
	 * of the screen being shown is disabled.
	 */
	final MenuItem[] menuItems={
		new MenuItem ("更换头像" , HEAD_ICON) ,
		new MenuItem ("分享" , SHARE) ,
		new MenuItem ("主页" , MainActivity.class) ,
		new MenuItem ("卡牌商城" , CardShop.class) ,
	};
	PopupWindow menuPopup;
	Dialog shareDialog;
	EditText inputField;

	/**
	 * A menu entry is either an action (screen null) or a screen (action 0); handleItemClick tells
	 * them apart by action alone, so every screen item lands in its default branch.
	 */
	static final class MenuItem {
		final String label;
		final int action;
		final Class<?> screen;
		boolean enabled=true;

		MenuItem (String text , int what) { label=text; action=what; screen=null; }
		MenuItem (String text , Class<?> target) { label=text; action=0; screen=target; }
		/**
		 * ArrayAdapter's default view shows an item's toString, so this is the label the grid
		 * draws.
		 */
		public String toString () { return label; }
	}

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		setContentView (R.layout.main_activity);
		KaKa.appContext=this;
		KaKa.activity=this;
		KaKa.rootView=findViewById (R.id.main_root);
		accountText=(TextView)findViewById (R.id.main_account);
		coinsText=(TextView)findViewById (R.id.main_coins);
		pointsText=(TextView)findViewById (R.id.main_points);
		accountText.setText (KaKa.userInfo.account);
		coinsText.setText (String.valueOf (KaKa.userInfo.coins));
		pointsText.setText (String.valueOf (KaKa.userInfo.points));
		instance=this;
		// A new Handler made here binds to the UI thread that runs onCreate; PostWeiboTask posts
		// its result through it.
		handler=new MainHandler ();
		// The timer is static and made only once, so a recreated screen keeps the same daemon
		// thread and any task already scheduled on it.
		if (timer==null) timer=new Timer (true);
		// headSprite must exist before refreshScene, which sets its texture.
		headSprite=new Sprite ();
		refreshScene ();
	}

	@Override
	public boolean onKeyDown (int keyCode , KeyEvent event) {
		// With a repeat count of 0, holding the key opens the menu only once; returning true keeps
		// the system from handling the key as well.
		if (keyCode==KeyEvent.KEYCODE_MENU && event.getRepeatCount ()==0) {
			KaKa.showMenu (KaKa.appContext);
			return true;
		}
		return super.onKeyDown (keyCode , event);
	}

	/**
	 * Opens the menu popup over the current screen (context).
	 */
	final void showMenu (Context context) {
		// menuPopup is replaced below, so the old popup is dismissed first to keep at most one
		// menu open.
		if (menuPopup!=null) menuPopup.dismiss ();
		// An item is greyed when its screen is the activity now shown: on CardShop, CardShop.class
		// matches and 卡牌商城 turns grey. Action items have a null screen, which never equals a
		// class, so they always stay white.
		for (MenuItem item : menuItems) item.enabled=item.screen!=KaKa.activity.getClass ();
		View content=LayoutInflater.from (context).inflate (R.layout.main_menu , null);
		content.setOnTouchListener (new DismissTouchListener (this));
		GridView grid=(GridView)content.findViewById (R.id.menu_grid);
		grid.setAdapter (new ArrayAdapter<MenuItem> (context , R.layout.menu_item , menuItems) {
			public View getView (int position , View convertView , ViewGroup parent) {
				TextView view=(TextView)super.getView (position , convertView , parent);
				// The tag carries the MenuItem so handleItemClick can read it back from the
				// clicked view.
				view.setTag (getItem (position));
				view.setTextColor (getItem (position).enabled ? Color.WHITE : Color.GRAY);
				return view;
			}
		});
		grid.setOnItemClickListener (new ItemClickListener (this));
		// The popup fills the window and is anchored to KaKa.rootView, so it appears over
		// whichever screen that view belongs to.
		menuPopup=new PopupWindow (content , ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT);
		menuPopup.showAtLocation (KaKa.rootView , Gravity.BOTTOM , 0 , 0);
	}

	/**
	 * Does what the clicked menu item (the view's tag) names.
	 */
	final void handleItemClick (View view) {
		menuPopup.dismiss ();
		MenuItem item=(MenuItem)view.getTag ();
		switch (item.action) {
			case HEAD_ICON :
				showHeadDialog ();
			break;
			case SHARE :
				showShareDialog ();
			break;
			default :
				if (item.screen==MainActivity.class) KaKa.showHome (KaKa.appContext);
				else KaKa.showScreen (item.screen);
			break;
		}
	}

	/**
	 * The head-icon dialog: position N shows User_Head_Img/user_icon_N.jpg.
	 */
	final void showHeadDialog () {
		// All six icons are decoded before the dialog opens; index i holds icon i, so a clicked
		// grid position is the icon number.
		Bitmap[] icons=new Bitmap[HEAD_ICONS];
		for (int i=0 ; i<icons.length ; i++)
			icons[i]=KaKa.loadAssetBitmap (null , String.format ("User_Head_Img/user_icon_%d.jpg" , i));
		Dialog dialog=new Dialog (KaKa.appContext);
		dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
		dialog.setContentView (R.layout.head_dialog);
		GridView grid=(GridView)dialog.findViewById (R.id.head_grid);
		// Resource id 0 is never read, because getView is overridden without calling super; it
		// builds a new ImageView on every call and ignores convertView.
		grid.setAdapter (new ArrayAdapter<Bitmap> (KaKa.appContext , 0 , icons) {
			public View getView (int position , View convertView , ViewGroup parent) {
				ImageView view=new ImageView (getContext ());
				view.setImageBitmap (getItem (position));
				return view;
			}
		});
		grid.setOnItemClickListener (new DialogItemClickListener (this , dialog));
		dialog.findViewById (R.id.head_close).setOnClickListener (new DialogDismissClickListener (this , dialog));
		dialog.show ();
	}

	/**
	 * The share dialog: the text field, the presets of R.array.twitter, post and close.
	 */
	final void showShareDialog () {
		// shareDialog and inputField are kept in fields so the dialog's listeners and
		// PostWeiboTask can reach them through this activity; each call replaces both.
		shareDialog=new Dialog (KaKa.appContext);
		shareDialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
		shareDialog.setContentView (R.layout.share_dialog);
		inputField=(EditText)shareDialog.findViewById (R.id.share_input);
		ArrayAdapter<CharSequence> presets=ArrayAdapter.createFromResource (KaKa.appContext , R.array.twitter , android.R.layout.simple_spinner_item);
		Spinner spinner=(Spinner)shareDialog.findViewById (R.id.share_presets);
		spinner.setAdapter (presets);
		spinner.setOnItemSelectedListener (new SpinnerSelectListener (this , presets));
		shareDialog.findViewById (R.id.share_post).setOnClickListener (new PostWeiboClickListener (this));
		shareDialog.findViewById (R.id.share_close).setOnClickListener (new CloseDialogClickListener (this));
		shareDialog.show ();
	}

	/**
	 * Sends the head-icon change request: the header, the user's id and the icon. The reply posts
	 * MainHandler 0xb.
	 */
	static void requestHeadIcon (int icon) {
		// Bytes 0–7 hold the packet header, 8–11 the user id and 12–13 the icon; 8+4+2 gives the
		// 14 that is also the header's first value. Only the first four bytes of longBytes' result
		// are copied.
		byte[] bs=new byte[14];
		System.arraycopy (new Packet ((short)14 , (byte)1 , (byte)1 , (short)105 , (short)0).toBytes () , 0 , bs , 0 , 8);
		System.arraycopy (Packet.longBytes (KaKa.userInfo.userId) , 0 , bs , 8 , 4);
		System.arraycopy (Packet.shortBytes (icon) , 0 , bs , 12 , 2);
		KaKa.sendBytes (bs);
		KaKa.showConnectDialog (KaKa.appContext , KaKa.rootView , "修改头像中......");
	}

	static Texture2D loadHeadTexture (String path) {
		return Texture2D.make (KaKa.loadAssetBitmap (null , path));
	}

	/**
	 * The engine scene is not written: redrawing it sets the head sprite's texture from userInfo.
	 */
	static void refreshScene () {
		// userInfo.headIcon picks the file: headIcon 3 loads User_Head_Img/user_icon_3.jpg, the
		// same image the head dialog shows at position 3.
		headSprite.setTexture (loadHeadTexture (String.format ("User_Head_Img/user_icon_%d.jpg" , KaKa.userInfo.headIcon)));
	}

	/**
	 * The context is not read; showing the scene only refreshes the head texture.
	 */
	static void showScene (Context context) {
		refreshScene ();
	}

	static void showToast (String text) {
		Toast.makeText (KaKa.appContext , text , Toast.LENGTH_SHORT).show ();
	}

	// Each onMessage is named by the MainHandler message that calls it (0xc is 12, 0xd 13, 0x10 16).
	// Nothing in the code says more of these than their call sites (onShareDialogClosed after the
	// share dialog closes): they do nothing.
	static void onMessage1 (Context context) {}
	static void onMessage2 () {}
	static void onMessage4 () {}
	static void onMessage7 () {}
	static void onMessage12 () {}
	static void onMessage13 () {}
	static void onMessage16 () {}
	static void onShareDialogClosed (MainActivity activity) {}
}
