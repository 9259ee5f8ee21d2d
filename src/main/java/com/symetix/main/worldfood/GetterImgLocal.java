/*
 * Loads images from files in a folder and returns them as a Bitmap or a Drawable.
 */
package com.symetix.main.worldfood;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.symetix.main.androidlib.database.IGetter;

public class GetterImgLocal implements IGetter {

	/** Путь к папке, с файлами */
	public String path;

	public GetterImgLocal(String path) {
		super();
		this.path = path;
		Log.d("MY", path);
	}

	public Drawable getDrawable(String name) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The name is appended with no separator, so path must end with one; decodeFile returns
		// null when the file is missing or cannot be decoded.
		Bitmap img = BitmapFactory.decodeFile(path + name, options);

		return new BitmapDrawable(img);
	}

	@Override
	public Bitmap getBitmap(String name) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		return BitmapFactory.decodeFile(path + name, options);
	}
}
