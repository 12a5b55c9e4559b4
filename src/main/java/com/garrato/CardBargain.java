/*
 * Runs the pawnshop screen. A 206 data reply is parsed by read into static buy and sell lists and
 * then opens the activity, which shows them under two tabs with the balance. Choosing a row marks
 * it through markSelection, and that row's buttons send a 206 action request. A new
 * CardBargainMessageThread waits for the reply: onReply hands the reply over on the connection
 * thread, and handler reads it on the UI thread and refreshes. While it is open, the activity
 * stands in for KaKa's current activity, context and root view, and it gives them back to its
 * opener on destroy.
 */
package com.garrato;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import net.Packet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 当铺：收购列表（玩家自己的卡牌与当铺的收购价）和出售列表（当铺在卖的卡牌），由两个标签切换。
 * Requests and replies are command 206, the request's code in the error field: 12 the pawnshop's
 * data, 13 buy, 14 sell, 15 join the current card group, 16 quit it; an action's body is the row's id.
 */
public class CardBargain extends Activity {
	/** A card of either list: its row id (a request names it; unique across both lists), its card id (kind) and its face. */
	static final class Card {
		long id;
		int kind;
		CardBargainCardInfo face;
	}

	/**
	 * Indexed by result minus one: a reply result of 1 shows the first text, and 3 shows the last.
	 */
	static final String[] FAILURES= { "金币不足" , "这张卡牌已不在" , "卡组中的卡牌不能卖出" };

	/**
	 * Set from currentTab by the frame's hierarchy listener each time a tab is shown.
	 */
	public static boolean isBuyList=true;
	/**
	 * Both arrays are swapped whole by read once a body is fully parsed; markSelection only
	 * changes flags on their entries.
	 */
	public static CardBargainBuyInfo[] buyInfos=new CardBargainBuyInfo[0];
	public static CardBargainSellInfo[] sellInfos=new CardBargainSellInfo[0];
	/** The buy list's cards, then the sell list's. */
	public static Card[] cards=new Card[0];
	/** The card last chosen; 0 is none. */
	public static long selectedId;
	/**
	 * The open pawnshop, or null. read passes it to the info objects it builds, and onReply uses
	 * it to find the waiting message thread.
	 */
	static CardBargain instance;
	/**
	 * Volatile because onReply writes it on the connection thread and handler reads it on the UI
	 * thread.
	 */
	static volatile byte[] reply;

	/**
	 * Four bitmaps per tab: 0 and 1 are the normal and pressed images while the tab is not
	 * current, and 2 and 3 are used while it is.
	 */
	public static Bitmap[] firstTabBitmaps=new Bitmap[4] , secondTabBitmaps=new Bitmap[4];
	public static Bitmap normalBgBitmap , highlightBgBitmap , roleBitmap , roleStateBitmap , roleOwnedBitmap , powerIconBitmap , damageIconBitmap , progressBgBitmap , progressBitmap , purseBitmap , goldIconBitmap , leadBitmap , joinButtonBitmap , joinButtonPressedBitmap , quitButtonBitmap , quitButtonPressedBitmap , sellButtonBitmap , sellButtonPressedBitmap , sellButtonDisabledBitmap , buyButtonBitmap , buyButtonPressedBitmap , cardBgBitmap , cardSelectedBgBitmap;

	/** Posted by CardBargainMessageThread when an action's reply is in: 3 after buy or sell, 4 after join or quit. */
	public static final Handler handler=new Handler (Looper.getMainLooper ()) {
		// Runs on the main looper, so read and refresh touch the lists and views only on the UI
		// thread.
		public final void handleMessage (Message msg) {
			// Only action replies are handled here; any other what value is ignored.
			if (msg.what!=3 && msg.what!=4) return;
			KaKa.dismissPopups ();
			// read replaces the coins and both lists with the reply's state before the screen
			// redraws, and its result picks the toast.
			int result=read (reply);
			if (instance!=null) instance.refresh ();
			// Result 2 shows FAILURES[1]. Result 0 shows the trade text after a buy or sell (what
			// 3) and the group text after a join or quit.
			Toast.makeText (KaKa.appContext , result!=0 ? FAILURES[result - 1] : msg.what==3 ? "交易成功" : "卡组已更新" , Toast.LENGTH_SHORT).show ();
		}
	};

	/**
	 * currentTab is 0 for the buy list and 1 for the sell list; actionType is 1 for buy or sell
	 * and 2 for join or quit, as request sets it.
	 */
	int currentTab , actionType;
	/**
	 * The rows of the card style dialog, rebuilt by showCardStyles.
	 */
	CardBargainCardInfo[] cardStyleInfos=new CardBargainCardInfo[0];
	/**
	 * The dialog body, moved into every new card style dialog.
	 */
	View selectionView;
	ListView cardStyleList;
	Button closeButton;
	CardListAdapter adapter;
	TextView coinsText;
	CardBargainMessageThread messageThread;
	/** The screen the pawnshop was opened over; it is KaKa's current screen again once the pawnshop closes. */
	Activity opener;
	View openerRootView;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		setContentView (R.layout.card_bargain);
		// Saved before KaKa's globals are pointed here, so that onDestroy can hand them back.
		opener=KaKa.activity;
		openerRootView=KaKa.rootView;
		KaKa.appContext=this;
		KaKa.activity=this;
		// Static helpers that use KaKa.appContext, such as toDrawable and loadAssetBitmap, now
		// load through this activity.
		KaKa.rootView=findViewById (R.id.card_bargain);
		// Set before the first refresh, so replies arriving from now on refresh this screen.
		instance=this;
		// The bitmaps must exist before the tab buttons are sized from them below.
		loadBitmaps ();
		final Button buyTab=(Button)findViewById (R.id.btn_card_bargain_buy) , sellTab=(Button)findViewById (R.id.btn_card_bargain_sell);
		// Tabs are sized to their scaled bitmaps and placed at 20 and 130 design pixels across and
		// 10 down.
		KaKa.setAbsoluteLayoutParams (buyTab , KaKa.getBitmapWidth (firstTabBitmaps[0]) , KaKa.getBitmapHeight (firstTabBitmaps[0]) , KaKa.scaleX (20) , KaKa.scaleY (10));
		KaKa.setAbsoluteLayoutParams (sellTab , KaKa.getBitmapWidth (secondTabBitmaps[0]) , KaKa.getBitmapHeight (secondTabBitmaps[0]) , KaKa.scaleX (130) , KaKa.scaleY (10));
		coinsText=(TextView)findViewById (R.id.card_bargain_coins);
		KaKa.setAbsoluteLayoutParams (coinsText , ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT , KaKa.scaleX (260) , KaKa.scaleY (20));
		final AbsoluteLayout frame=(AbsoluteLayout)findViewById (R.id.card_bargain_list_frame) , listLayout=(AbsoluteLayout)findViewById (R.id.card_bargain_list_layout);
		KaKa.setAbsoluteLayoutParams (frame , ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT , KaKa.scaleX (20) , KaKa.scaleY (55));
		adapter=new CardListAdapter (this , this);
		((ListView)findViewById (R.id.card_bargain_list)).setAdapter (adapter);
		// Each tab puts listLayout back in the frame; the list then shows the current tab's entries.
		frame.setOnHierarchyChangeListener (new ViewGroup.OnHierarchyChangeListener () {
			public void onChildViewAdded (View parent , View child) {
				// Adding listLayout is the signal, because a tab's focus handler has just set
				// currentTab.
				isBuyList=currentTab==0;
				adapter.notifyDataSetChanged ();
			}

			public void onChildViewRemoved (View parent , View child) {
			}
		});
		CardBargainFocusListener buyTabListener=new CardBargainFocusListener (this , buyTab , sellTab , frame , listLayout);
		buyTab.setOnFocusChangeListener (buyTabListener);
		sellTab.setOnFocusChangeListener (new View.OnFocusChangeListener () {
			public void onFocusChange (View view , boolean focused) {
				if (focused) {
					currentTab=1;
					buyTab.setBackgroundDrawable (ButtonDrawables.create (firstTabBitmaps[0] , firstTabBitmaps[1]));
					sellTab.setBackgroundDrawable (ButtonDrawables.create (secondTabBitmaps[2] , secondTabBitmaps[3]));
					// Removing and then adding listLayout fires onChildViewAdded, which switches
					// the list to this tab.
					frame.removeAllViews ();
					frame.addView (listLayout);
				}
			}
		});
		// Calling the buy tab's handler directly opens the screen on the buy list without waiting
		// for focus.
		buyTabListener.onFocusChange (buyTab , true);
		// The card detail dialog's content: the card style rows and a close button.
		LinearLayout box=new LinearLayout (this);
		box.setOrientation (LinearLayout.VERTICAL);
		cardStyleList=new ListView (this);
		box.addView (cardStyleList , new LinearLayout.LayoutParams (KaKa.scaleX (300) , KaKa.scaleY (300)));
		closeButton=new Button (this);
		closeButton.setText ("关闭");
		box.addView (closeButton);
		// Kept so that showCardStyles can move the same box into each new dialog.
		selectionView=box;
		// Shows the balance and the lists that read filled before the activity started.
		refresh ();
	}

	@Override
	protected void onDestroy () {
		// Interrupts a message thread still waiting for an action reply.
		if (messageThread!=null) messageThread.interrupt ();
		if (instance==this) instance=null;
		// Gives the globals back only if no later screen has taken them over in the meantime.
		if (KaKa.activity==this) {
			KaKa.appContext=opener;
			KaKa.activity=opener;
			KaKa.rootView=openerRootView;
		}
		super.onDestroy ();
	}

	static Bitmap art (Bitmap bitmap , String name) {
		// All pawnshop art is a .png under CardBargain/ in assets; a null or recycled bitmap is
		// decoded again.
		return KaKa.loadAssetBitmap (bitmap , "CardBargain/" + name + ".png");
	}

	/**
	 * Runs on every open; bitmaps still loaded are kept, so only missing or recycled ones are
	 * decoded again.
	 */
	static void loadBitmaps () {
		for (int i=0 ; i<4 ; i++) {
			firstTabBitmaps[i]=art (firstTabBitmaps[i] , "Button/btn_bargain_buy_" + i);
			secondTabBitmaps[i]=art (secondTabBitmaps[i] , "Button/btn_bargain_sell_" + i);
		}
		normalBgBitmap=art (normalBgBitmap , "list_style_bg");
		highlightBgBitmap=art (highlightBgBitmap , "list_style_bg_highlight");
		roleBitmap=art (roleBitmap , "role");
		roleStateBitmap=art (roleStateBitmap , "role_state");
		roleOwnedBitmap=art (roleOwnedBitmap , "role_owned");
		powerIconBitmap=art (powerIconBitmap , "power_icon");
		damageIconBitmap=art (damageIconBitmap , "damage_icon");
		progressBgBitmap=art (progressBgBitmap , "progress_bg");
		progressBitmap=art (progressBitmap , "progress");
		purseBitmap=art (purseBitmap , "purse");
		goldIconBitmap=art (goldIconBitmap , "gold_icon");
		leadBitmap=art (leadBitmap , "list_lead");
		joinButtonBitmap=art (joinButtonBitmap , "Button/btn_join_normal");
		joinButtonPressedBitmap=art (joinButtonPressedBitmap , "Button/btn_join_pressed");
		quitButtonBitmap=art (quitButtonBitmap , "Button/btn_quit_normal");
		quitButtonPressedBitmap=art (quitButtonPressedBitmap , "Button/btn_quit_pressed");
		sellButtonBitmap=art (sellButtonBitmap , "Button/btn_sell_normal");
		sellButtonPressedBitmap=art (sellButtonPressedBitmap , "Button/btn_sell_pressed");
		sellButtonDisabledBitmap=art (sellButtonDisabledBitmap , "Button/btn_sell_disabled");
		buyButtonBitmap=art (buyButtonBitmap , "Button/btn_buy_normal");
		buyButtonPressedBitmap=art (buyButtonPressedBitmap , "Button/btn_buy_pressed");
		cardBgBitmap=art (cardBgBitmap , "card_bg");
		cardSelectedBgBitmap=art (cardSelectedBgBitmap , "card_select_bg");
	}

	/** Shows the balance and the lists as they now are. */
	final void refresh () {
		// coins is set by read from each reply, so the text follows the last reply.
		coinsText.setText ("金币：" + KaKa.userInfo.coins);
		adapter.notifyDataSetChanged ();
	}

	/** The chosen card's row offers join or quit the card group, and sell, which a card in the group can't. */
	final void setupBuyItem (View view , int position , CardBargainBuyInfo info) {
		// The holder was set as the row's tag when the row was built; this method only wires it.
		CardBargainListHolder holder=(CardBargainListHolder)view.getTag ();
		// Tapping the card image chooses the row; buy rows pass their own position.
		holder.dbSnImage.setOnClickListener (new BargainClickListener (this , position));
		// Only the chosen row gets buttons. stateFlag 1 means the card is in the current card
		// group: quit is shown and sell is greyed out, while any other value shows join.
		if (!info.highlighted) return;
		(info.stateFlag==1 ? holder.quitButton : holder.joinButton).setVisibility (View.VISIBLE);
		holder.sellButton.setVisibility (View.VISIBLE);
		holder.sellButton.setEnabled (info.stateFlag!=1);
		// Listeners go on all three buttons, shown or not; join and quit are type 2 actions and
		// sell is type 1.
		holder.joinButton.setOnClickListener (request (15 , 2 , info.cardId));
		holder.quitButton.setOnClickListener (request (16 , 2 , info.cardId));
		holder.sellButton.setOnClickListener (request (14 , 1 , info.cardId));
	}

	/** The chosen card's row offers buy. */
	final void setupSellItem (View view , int position , CardBargainSellInfo info) {
		CardBargainListHolder holder=(CardBargainListHolder)view.getTag ();
		// Sell rows are numbered after all buy rows, matching their place in cards: with 3 buy
		// rows, sell row 1 passes 4.
		holder.dbSnImage.setOnClickListener (new BargainClickListener (this , buyInfos.length + position));
		if (!info.highlighted) return;
		holder.buyButton.setVisibility (View.VISIBLE);
		holder.buyButton.setOnClickListener (request (13 , 1 , info.cardId));
	}

	/** A row button: sends request code for the card; its reply wakes a CardBargainMessageThread. */
	final View.OnClickListener request (final int code , final int type , final long cardId) {
		return new View.OnClickListener () {
			public void onClick (View view) {
				// Recorded before sending, so it matches the request whose reply comes next.
				actionType=type;
				// Only the newest request keeps a waiting thread, because onReply wakes
				// instance.messageThread.
				if (messageThread!=null) messageThread.interrupt ();
				messageThread=new CardBargainMessageThread (CardBargain.this);
				// 12 bytes: the 8-byte header with length 12, command 206 and the action code in
				// the error field, then 4 bytes for the row id.
				byte[] bs=new byte[12];
				System.arraycopy (new Packet ((short)12 , (byte)1 , (byte)1 , (short)206 , (short)code).toBytes () , 0 , bs , 0 , 8);
				// Only the first 4 bytes that Packet.longBytes returns are copied; read takes ids
				// as ints.
				System.arraycopy (Packet.longBytes (cardId) , 0 , bs , 8 , 4);
				// The write goes out on KaKa's sender thread; the waiting popup shows at once, and
				// its timer runs from this point.
				KaKa.sendBytes (bs);
				KaKa.showConnectDialog (CardBargain.this , KaKa.rootView , "交易中......");
			}
		};
	}

	/** Shows every card of the chosen card's kind, the chosen one on the selected background. */
	static void showCardStyles (CardBargain bargain , View view) {
		// Runs first, so a chosen card that has left both lists clears selectedId and no row stays
		// marked.
		markSelection ();
		ArrayList<CardBargainCardInfo> rows=new ArrayList<CardBargainCardInfo> ();
		int kind=kindOf (selectedId);
		// Both lists are searched, so the dialog shows the player's cards and the cards on sale
		// that share the card id.
		for (Card card : cards)
			if (card.kind==kind) {
				// The background is reset on every face each time, because faces are reused across
				// dialogs; only the chosen card gets the selected one.
				card.face.selectBgImage=card.id==selectedId ? cardSelectedBgBitmap : cardBgBitmap;
				rows.add (card.face);
			}
		bargain.cardStyleInfos=rows.toArray (new CardBargainCardInfo[rows.size ()]);
		// Redraws the main list so the new highlight and owned marks show.
		bargain.adapter.notifyDataSetChanged ();
		Dialog dialog=new Dialog (bargain);
		// A view can have only one parent. The box may still sit in the last dialog, and adding it
		// again without removing it throws.
		if (view.getParent ()!=null) ((ViewGroup)view.getParent ()).removeView (view);
		dialog.setContentView (view);
		// A new adapter per dialog makes the list read the cardStyleInfos just built.
		bargain.cardStyleList.setAdapter (new CardStyleAdapter (bargain , bargain));
		bargain.closeButton.setOnClickListener (new BargainDismissListener (bargain , dialog));
		dialog.show ();
	}

	/**
	 * Linear scan of both lists. It returns -1 when no card has the id, as for selectedId 0 when
	 * no card has id 0.
	 */
	static int kindOf (long id) {
		for (Card card : cards)
			if (card.id==id) return card.kind;
		return -1;
	}

	/** Marks the chosen card's row and the player's cards of its kind; a card no longer listed clears the choice. */
	static void markSelection () {
		int kind=kindOf (selectedId);
		// A kind of -1 means the chosen card is gone, so the choice is dropped.
		if (kind<0) selectedId=0;
		for (CardBargainBuyInfo info : buyInfos) {
			info.highlighted=info.cardId==selectedId;
			// Buy rows that share the chosen card's serial get ownedFlag 1, and the rest get 0.
			info.ownedFlag=info.serial==kind ? 1 : 0;
		}
		for (CardBargainSellInfo info : sellInfos)
			info.highlighted=info.cardId==selectedId;
	}

	/**
	 * Called by KaKa.handlePacket on the connection thread with a command 206 reply: the data reply
	 * opens the pawnshop; an action's reply wakes the message thread, once its wait has begun.
	 */
	static void onReply (Packet packet , byte[] bs , int body) {
		// Copied out because bs is the read loop's buffer, whose bytes handleReceived moves on;
		// the body is the packet length minus the 8-byte header.
		final byte[] data=Arrays.copyOfRange (bs , body , body + packet.length - 8);
		// Error 12 is the pawnshop data, and parsing and opening the screen both happen on the UI
		// thread.
		if (packet.error==12) {
			handler.post (new Runnable () {
				public void run () {
					// A fresh open starts with nothing chosen.
					selectedId=0;
					read (data);
					KaKa.dismissPopups ();
					// Started from KaKa's current screen, which onCreate then saves as opener.
					KaKa.activity.startActivity (new Intent (KaKa.activity , CardBargain.class));
				}
			});
			return;
		}
		// Stored before any wake-up, so the body is in place when the thread runs.
		reply=data;
		CardBargainMessageThread thread=instance!=null ? instance.messageThread : null;
		// With no open screen or no pending action, the body stays in reply and nothing is woken.
		if (thread==null) return;
		while (thread.isAlive () && thread.getState ()!=Thread.State.WAITING) Thread.yield ();
		// The loop above spins until the thread waits, because a notify sent before its wait began
		// would be lost; a thread that has ended also stops the spin.
		synchronized (thread.lock) {
			// Setting ready under the same lock as the notify makes it visible to the thread when
			// it wakes.
			thread.ready=true;
			thread.lock.notify ();
		}
	}

	/**
	 * Reads a reply into the balance and the lists; returns its result (0 done). Body: short result,
	 * int coins, the player's cards (card, byte in the current card group, int the pawnshop's price),
	 * the cards on sale (card, int price, int seller id, seller name). A card: int id (unique across
	 * both lists), short card id, camp, level, power, damage, the name, ability and ability bonus
	 * (2-byte length and UTF-8), short progress (the player's share of the card's camp, in percent).
	 */
	static int read (byte[] data) {
		// All reads are big-endian, as DataInputStream defines them.
		DataInputStream in=new DataInputStream (new ByteArrayInputStream (data));
		try {
			// 0 is success; the handler maps other values to FAILURES.
			int result=in.readShort ();
			// The balance is written at once, but the lists are published only after both are
			// fully read, so a body cut short throws after coins has already changed.
			KaKa.userInfo.coins=in.readInt ();
			ArrayList<Card> all=new ArrayList<Card> ();
			// The count is a signed short, so a list has at most 32767 rows.
			CardBargainBuyInfo[] buys=new CardBargainBuyInfo[in.readShort ()];
			for (int i=0 ; i<buys.length ; i++) {
				Card card=readCard (in , all);
				// instance can be null here, as when the data reply is read before the screen
				// opens.
				CardBargainBuyInfo info=buys[i]=new CardBargainBuyInfo (instance);
				info.cardId=card.id;
				// The card's number in the game's catalogue: cards of one kind share it.
				info.serial=card.kind;
				info.dbIcon=card.face.dbSnImage;
				info.levelIcon=card.face.levelImage;
				info.power=card.face.powerText;
				info.damage=card.face.damageText;
				// Progress comes in percent: 45 gives 0.45.
				info.progressRatio=in.readShort () / 100f;
				info.stateFlag=in.readByte ();
				info.buyValue=String.valueOf (in.readInt ());
			}
			CardBargainSellInfo[] sells=new CardBargainSellInfo[in.readShort ()];
			for (int i=0 ; i<sells.length ; i++) {
				Card card=readCard (in , all);
				CardBargainSellInfo info=sells[i]=new CardBargainSellInfo (instance);
				info.cardId=card.id;
				info.dbIcon=card.face.dbSnImage;
				info.levelIcon=card.face.levelImage;
				info.power=card.face.powerText;
				info.damage=card.face.damageText;
				info.progressRatio=in.readShort () / 100f;
				info.sellValue=String.valueOf (in.readInt ());
				info.sellerId=in.readInt ();
				info.sellerName=in.readUTF ();
			}
			buyInfos=buys;
			sellInfos=sells;
			// cards keeps reading order, buy cards first and then sell cards, so a sell row's
			// index is buyInfos.length plus its position.
			cards=all.toArray (new Card[all.size ()]);
			// Re-marks the new lists and drops the choice if its card is gone.
			markSelection ();
			return result;
		} catch (IOException exception) {
			// An IOException, such as EOFException on a body cut short, is rethrown unchecked.
			throw new RuntimeException (exception);
		}
	}

	static Card readCard (DataInputStream in , ArrayList<Card> all) throws IOException {
		Card card=new Card ();
		// Ids are unique across both lists, which lets selectedId find a card in either list.
		card.id=in.readInt ();
		card.kind=in.readShort ();
		CardBargainCardInfo face=card.face=new CardBargainCardInfo (instance);
		// Each card decodes its bitmaps again from assets named by card id, camp and level; a
		// missing asset leaves null.
		face.dbSnImage=art (null , "db_sn_" + card.kind);
		face.clanSnImage=KaKa.loadAssetBitmap (null , "Camp/camp_" + in.readShort () + ".png");
		face.levelImage=art (null , "level_" + in.readShort ());
		face.powerText=String.valueOf (in.readShort ());
		face.damageText=String.valueOf (in.readShort ());
		face.charName=in.readUTF ();
		face.abilityText=in.readUTF ();
		face.abilityBonusText=in.readUTF ();
		// Appended in reading order, which the index arithmetic on cards relies on.
		all.add (card);
		return card;
	}
}
