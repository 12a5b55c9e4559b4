package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

/**
 * Stand-in for the WiEngine sprite, which can't be had here: it only holds the texture set on it and
 * draws nothing.
 */
public class Sprite {
	Texture2D texture;

	public void setTexture (Texture2D texture) {
		this.texture=texture;
	}

	public Texture2D getTexture () {
		return texture;
	}
}
