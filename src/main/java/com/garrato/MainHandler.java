/*
 * Dispatches UI messages by code on the looper of the thread that created it, mostly by calling
 * static MainActivity and KaKa methods. The codes cover popups and toasts, scene switching, coin,
 * point and head-icon updates, and sending a battle request packet. Unknown codes are ignored.
 */
package com.garrato;

import android.os.Handler;
import android.os.Message;

final class MainHandler extends Handler {
	public final void handleMessage (Message msg) {
		switch (msg.what) {
			case 0x1 :
				MainActivity.onMessage1 (KaKa.appContext);
			break;
			case 0x2 :
				MainActivity.onMessage2 ();
			break;
			case 0x3 :
				// Scene states 1, 2 and 4 show the current scene; any other state goes to the home
				// screen.
				if (MainActivity.sceneState==1 || MainActivity.sceneState==2 || MainActivity.sceneState==4) 
					MainActivity.showScene (KaKa.appContext);
				else 
					KaKa.showHome (KaKa.appContext);
			break;
			case 0x4 :
				MainActivity.onMessage4 ();
			break;
			case 0x5 : 
				// 发送对战申请：8 字节包头 + 用户编号 + 会话编号
				net.Packet packet=new net.Packet ((short)14 , (byte)1 , (byte)2 , (short)110 , (short)0);
				// 14 bytes, matching the length in the header: the header in 0-7, the user sn from
				// offset 8 and the session id at 12. longBytes must return at most 4 bytes or
				// the copy throws.
				byte[] bs=new byte[14];
				System.arraycopy (packet.toBytes () , 0 , bs , 0 , packet.toBytes ().length);
				long userSn=KaKa.userInfo.userId;
				System.arraycopy (net.Packet.longBytes (userSn) , 0 , bs , 8 , net.Packet.longBytes (userSn).length);
				// Players at level 5 or below with no session (-1) are put in session 1, and the
				// static keeps that value. Level 3 sends 1, while level 6 with -1 sends -1.
				if ((KaKa.userInfo.level<=5) && (KaKa.sessionId==-1)) KaKa.sessionId=1;
				System.arraycopy (net.Packet.shortBytes (KaKa.sessionId) , 0 , bs , 12 , net.Packet.shortBytes (KaKa.sessionId).length);
				KaKa.sendBytes(bs);
				// The connect dialog appears only after the packet has been sent.
				KaKa.showConnectDialog (KaKa.appContext , KaKa.rootView , "申请对战......");
			break;
			case 0x6 :
				KaKa.showSurrenderDialog(KaKa.appContext);
			break;
			case 0x7 :
				MainActivity.onMessage7 ();
			break;
			case 0x8 :
				KaKa.showConnectDialog (KaKa.appContext , KaKa.rootView , "连接新浪微博，请稍等......");
			break;
			case 0x9 :
				KaKa.dismissPopups();
			break;
			case 0xa :
				// Refreshes the coin and point texts from the current user info.
				MainActivity.coinsText.setText (String.valueOf (KaKa.userInfo.coins));
				MainActivity.pointsText.setText (String.valueOf (KaKa.userInfo.points));
			break;
			
			case 0xb :
				KaKa.dismissPopups();
				// Takes the choice DialogItemClickListener stored, cut to a short, and loads its
				// image: icon 7 loads User_Head_Img/user_icon_7.jpg.
				KaKa.userInfo.headIcon=(short)MainActivity.selectedHeadIcon;
				MainActivity.headSprite.setTexture (MainActivity.loadHeadTexture (String.format("User_Head_Img/user_icon_%d.jpg" , KaKa.userInfo.headIcon)));
			break;
			
			case 0xc :
				 MainActivity.onMessage12 ();
				 MainActivity.refreshScene ();
			break;
			
			case 0xd :
				MainActivity.onMessage13 ();
			break;
			
			case 0xe :
				new ServerTask ();
			break;
			
			case 0xf :
				KaKa.showConnectDialog (KaKa.appContext , KaKa.rootView , "连接腾讯微博，请稍等......");
			break;
			
			case 0x10 :
				MainActivity.onMessage16 ();
			break;
			
			case 0x11 :
				KaKa.dismissPopups();
				MainActivity.showToast ("添加好友成功");
			break;
			
			case 0x12 :
				MainActivity.showToast ("截图成功,图片保存在" + MainActivity.screenshotDir);
			break;
			
			case 0x13 :
				MainActivity.showToast ("修改个人信息成功");
				// The account is copied into the user info before the text is set from it.
				KaKa.userInfo.account=KaKa.account;
				MainActivity.accountText.setText (KaKa.userInfo.account);
			break;
			
			case 0x14 :
				MainActivity.showToast ("亲，你了解卡卡西游嘛？用手指在屏幕上左右滑动，开始我们的新手教学吧！");
			break;
			default:
			break;
		}
	}
}
