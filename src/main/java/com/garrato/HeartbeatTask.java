package com.garrato;

import java.util.TimerTask;

final class HeartbeatTask extends TimerTask {
	
	private HeartbeatTask () {}

	/**
	 * The byte argument is ignored; it only reaches the private constructor.
	 */
	HeartbeatTask (byte unused) {
		this ();
	}

	/**
	 * Runs on the timer thread.
	 */
	public final void run () {
		KaKa.dismissPopups();
		if (KaKa.gameHelper!=null)  KaKa.gameHelper.handleTimeout ();
	}
}
