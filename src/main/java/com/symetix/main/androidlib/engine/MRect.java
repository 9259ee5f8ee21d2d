package com.symetix.main.androidlib.engine;

/**
 * A text block's rectangle on the map and the font size it is drawn with.
 */
public class MRect {
	public float x, y, w, h;
	public int fontsize;

	public MRect(float x, float y, float w, float h, int fontsize) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.fontsize = fontsize;
	}
}
