/*
 * On click, shows a posting dialog, schedules a PostWeiboTask after one second, then closes the
 * share dialog.
 */
package com.garrato;

import android.view.View;

final class PostWeiboClickListener implements View.OnClickListener {
	final MainActivity activity;
	PostWeiboClickListener (MainActivity mainActivity) {
		activity=mainActivity;
	}
	
	@Override
	public final void onClick (View view) {
		KaKa.showConnectDialog (KaKa.appContext , KaKa.rootView , "正在发微博，请稍等...");
		// The action code 25 is set before the task is scheduled.
		MainActivity.timerAction=25;
		MainActivity.timer.schedule (new PostWeiboTask (activity) , 1000);
		activity.shareDialog.dismiss ();
		MainActivity.onShareDialogClosed (activity);
	}
}
