package com.symetix.main.androidlib.database;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads pictures from the net into image views off the UI thread.
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}

	/**
	 * A list row may be reused for another item while its picture loads, so
	 * the picture is set only while the view's tag still names its url.
	 */
	public void DisplayImage(final String url, final Activity activity,
			final ImageView imageView) {
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					activity.runOnUiThread(new Runnable() {
						public void run() {
							if (url.equals(imageView.getTag()))
								imageView.setImageBitmap(bitmap);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
