/*
 * Callback that receives the new width and height of a surface.
 */
package com.symetix.main.androidlib.controls;

public interface SurfaceChangedListener {
	public void SetScreenWH(int width,int height);
}
