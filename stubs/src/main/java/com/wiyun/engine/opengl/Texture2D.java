package com.wiyun.engine.opengl;

import android.graphics.Bitmap;

/**
 * Stand-in for the WiEngine texture, which can't be had here: it only holds the bitmap it was made
 * from and draws nothing.
 */
public class Texture2D {
	final Bitmap bitmap;

	private Texture2D (Bitmap bitmap) {
		this.bitmap=bitmap;
	}

	public static Texture2D make (Bitmap bitmap) {
		return new Texture2D (bitmap);
	}
}
