/*
 * Timer task that, on each run, posts a message with code KaKa.battleId to the game's message
 * handler.
 */
package com.garrato;

import android.os.Message;

import java.util.TimerTask;

public final class MessageTask extends TimerTask  {
	final KaKa game;
	
	public MessageTask (KaKa kaka) {
		super();
		this.game=kaka;
	}

	public final void run () {
		Message message=new Message ();
		message.what=KaKa.battleId;
		game.messageHandler.sendMessage (message);
	}
}
