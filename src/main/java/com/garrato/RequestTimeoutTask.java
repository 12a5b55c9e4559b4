/*
 * Closes any popups and then, only when KaKa.gameHelper is set, calls its handleTimeout.
 */
package com.garrato;

import java.util.TimerTask;

final class RequestTimeoutTask extends TimerTask {

	/**
	 * Runs on the timer thread.
	 */
	public final void run () {
		KaKa.dismissPopups();
		if (KaKa.gameHelper!=null)  KaKa.gameHelper.handleTimeout ();
	}
}
