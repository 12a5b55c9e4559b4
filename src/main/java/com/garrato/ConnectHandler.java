/*
 * Runs the server connection on the looper it is given, keyed by message code. Code 0xb opens a
 * TCP socket to the game's server IP on port 9001 and sends an 8-byte header built from the
 * ConnectionManager's header fields. It then stores the input stream, queues code 0xc and either
 * logs in again, closes popups or sends a login, depending on game state. Code 0xc loops over
 * reads while the manager's reading flag is set, passing each chunk to KaKa.handleReceived.
 */
package com.garrato;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * 处理网络连接的 Handler
 */

public final class ConnectHandler extends Handler {
	/**
	 * Holds the socket, the input stream, the header fields, the reading flag and the game object.
	 */
	final ConnectionManager host;
	
	public ConnectHandler (ConnectionManager manager , Looper looper) {
		super (looper);
		host=manager;
	}
	
	public final void handleMessage (Message msg) {
		switch (msg.what) {
			case 0xb :
				try {
					InetSocketAddress address=new InetSocketAddress (host.game.serverIp , 9001);
					host.socket=new Socket ();
					// Linger on with a zero timeout makes close reset the connection at once
					// rather than wait to flush.
					host.socket.setSoLinger (true , 0);
					// Reads block at most 15 seconds; a timeout is an IOException, so case 0xc
					// takes its catch branch and keeps looping.
					host.socket.setSoTimeout (  15 * 1000 );
					host.socket.setSendBufferSize (32768);
					host.socket.setReceiveBufferSize (32768);
					host.socket.setTcpNoDelay (true);
					host.socket.setKeepAlive (true);
					host.socket.setPerformancePreferences (1 , 2 , 3);
					host.socket.connect (address , 10 * 1000 );
					// Set before the header is sent, because sendBytes writes through
					// KaKa.dataOutput.
					KaKa.dataOutput=new DataOutputStream (host.socket.getOutputStream ());
					ConnectionManager.setHeaderLength (host);
					ConnectionManager.setHeaderType (host);
					ConnectionManager.setHeaderSubType (host);
					ConnectionManager.setHeaderCommand (host);
					ConnectionManager.setHeaderError (host);
					net.Packet packet=new net.Packet (host.packetLength , host.packetType , host.packetSubType , host.packetCommand , host.packetError);
					byte[] bs=new byte[8];
					// toBytes must give at most 8 bytes or the copy throws; a shorter result
					// leaves zeros at the end.
					System.arraycopy (packet.toBytes () , 0 , bs , 0 , packet.toBytes ().length);
					KaKa.sendBytes(bs);
					// Stored before 0xc is queued, so the read loop finds the stream already set.
					host.input=new DataInputStream (host.socket.getInputStream ());
					// Clearing pending 0xc messages first keeps at most one read request queued.
					KaKa.connectHandler.removeMessages (0xc);
					KaKa.connectHandler.obtainMessage (0xc).sendToTarget ();
					host.game.phase=host.game.phase + 1;
					if (host.game.running) {
						KaKa.closePopupsAfterReconnect ();
						KaKa.loginAgain (host.game);
					} else if (KaKa.playerSn==0L)
						KaKa.dismissPopups ();
					else
						KaKa.sendLogin (true);
				} catch (Exception exception) {
					// Any failure while connecting or sending ends here: popups close and the
					// network dialog appears.
					KaKa.dismissPopups();
					host.game.showNetworkDialog(KaKa.appContext);
					exception.printStackTrace ();
				}
			break;
			
			case 0xc :
				// Zeroed after the kept bytes before each read; the count read is passed on, and
				// the bytes of a packet not yet whole are kept at the start for the next read.
				byte[] receivedBytes=new byte[4096];
				int kept=0;
				while (host.reading)
					try {
						Arrays.fill(receivedBytes , kept , receivedBytes.length , (byte)0);
						int count=host.input.read (receivedBytes , kept , receivedBytes.length - kept);
						// -1 means the peer closed the stream; the loop ends without a dialog.
						if (count == -1)
							break;
						KaKa.onDataRead (host.game);
						// Example: 5 kept bytes plus 20 read hands over 25; the returned count
						// becomes the next kept offset.
						kept=KaKa.handleReceived (host.game , receivedBytes , kept + count);
					} catch (IOException exception) {
						// While exiting the error is dropped; when kicked, only the stack trace is
						// printed.
						if (!host.game.exiting) {
							if (!host.game.kicked) {
								if (KaKa.popupTimer!=null)
									KaKa.popupTimer.cancel ();
								// Cleared first, so repeated failures leave a single 0x66 pending.
								host.game.messageHandler.removeMessages (0x66);
								host.game.messageHandler.obtainMessage (0x66).sendToTarget ();
							}
							exception.printStackTrace ();
						}
					}
			break;
			default :
			break;
		}
	}
}
