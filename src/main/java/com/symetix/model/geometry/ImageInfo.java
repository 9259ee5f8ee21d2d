/*
 * Stores an image rectangle read from a stream as four shorts in the order x, y, w, h, widened
 * into public int fields that callers may change.
 */
package com.symetix.model.geometry;

import com.symetix.io.basictypes.DataReader;

import java.io.IOException;
import java.io.InputStream;

public class ImageInfo {
	public int x, y, w, h;
	
	public ImageInfo(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h; 
		
	}
	
	public static ImageInfo read(InputStream inStream) throws IOException {
		short x = DataReader.readShort(inStream);
		short y = DataReader.readShort(inStream);
		short w = DataReader.readShort(inStream);
		short h = DataReader.readShort(inStream);
		return new ImageInfo(x, y, w, h);
	}
}
