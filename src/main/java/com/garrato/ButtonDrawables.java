/*
 * Builds button backgrounds that switch bitmap by view state, for two-state and three-state
 * buttons.
 */
package com.garrato;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 按钮背景：普通、按下（以及不可用）三种状态的图片
 */

public final class ButtonDrawables {
	public static Drawable create (Bitmap normal , Bitmap pressed) {
		// A StateListDrawable uses the first added state that matches, so the catch-all empty
		// state must come last.
		StateListDrawable drawable=new StateListDrawable ();
		drawable.addState (new int[] { android.R.attr.state_pressed } , KaKa.toDrawable (pressed));
		drawable.addState (new int[0] , KaKa.toDrawable (normal));
		return drawable;
	}

	public static Drawable create (Bitmap normal , Bitmap pressed , Bitmap disabled) {
		StateListDrawable drawable=new StateListDrawable ();
		// Disabled is added before pressed, so a disabled button that is touched still shows the
		// disabled bitmap.
		drawable.addState (new int[] { -android.R.attr.state_enabled } , KaKa.toDrawable (disabled));
		drawable.addState (new int[] { android.R.attr.state_pressed } , KaKa.toDrawable (pressed));
		drawable.addState (new int[0] , KaKa.toDrawable (normal));
		return drawable;
	}
}
