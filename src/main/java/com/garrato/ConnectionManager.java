/*
 * Owns one server connection. The constructor starts a HandlerThread and installs a ConnectHandler
 * on its looper; connect queues the work there; close stops reading, closes the socket and quits
 * the thread. The packet fields hold one header, which the static setters fill.
 */
package com.garrato;

import android.os.HandlerThread;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * 管理与游戏服务器的连接：连接与读取都在后台线程的 ConnectHandler 上进行
 */

public final class ConnectionManager {
	final KaKa game;
	final HandlerThread thread;
	Socket socket;
	DataInputStream input;
	volatile boolean reading=true;
	short packetLength;
	byte packetType;
	byte packetSubType;
	short packetCommand;
	short packetError;

	public ConnectionManager (KaKa kaka) {
		game=kaka;
		thread=new HandlerThread ("connection");
		thread.start ();
		// Each new manager replaces KaKa.connectHandler, so messages reach the newest connection's
		// thread.
		KaKa.connectHandler=new ConnectHandler (this , thread.getLooper ());
	}

	/**
	 * Connects on the background looper; the read loop follows there.
	 */
	public final void connect () {
		KaKa.connectHandler.obtainMessage (0xb).sendToTarget ();
	}

	/**
	 * Ends the read loop and the connection.
	 */
	public final void close () {
		reading=false;
		try {
			// Closing the socket also ends a read that is blocked on it.
			if (socket!=null) socket.close ();
		} catch (IOException exception) {
			exception.printStackTrace ();
		}
		thread.quit ();
	}

	// The header sent first on each connection: 8 bytes, type 1, subtype 1, command 99.
	static void setHeaderLength (ConnectionManager manager) { manager.packetLength=8; }
	static void setHeaderType (ConnectionManager manager) { manager.packetType=1; }
	static void setHeaderSubType (ConnectionManager manager) { manager.packetSubType=1; }
	static void setHeaderCommand (ConnectionManager manager) { manager.packetCommand=99; }
	static void setHeaderError (ConnectionManager manager) { manager.packetError=0; }
}
