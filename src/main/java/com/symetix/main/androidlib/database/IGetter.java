/*
 * Lets callers supply images by path: Setter passes a row's string to getBitmap and shows the
 * result.
 */
package com.symetix.main.androidlib.database;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface IGetter {
	public static String path = null;
	
	public static Resources res = null;
	
	public Bitmap getBitmap(String image_path);
	
	public Drawable getDrawable(String resource);
}
