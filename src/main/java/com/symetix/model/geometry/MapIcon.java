/*
 * Describes one icon placement read from a stream: style, layer, destIndex, position, two flag
 * bytes and a size.
 */
package com.symetix.model.geometry;

import com.symetix.io.basictypes.DataReader;

import java.io.IOException;
import java.io.InputStream;

public class MapIcon {
	public final short style;
	public final short layernum;
	public final short destIndex;
	public final short x, y;
	public final byte centralized;
	public final byte constant_size;
	public final short w,h;
	

	public MapIcon(short style, short layernum, short destIndex, 
			short x, short y, byte centralized, byte constant_size, 
			short w, short h) {
		this.style = style;
		this.layernum = layernum;
		this.destIndex = destIndex;
		this.x = x;
		this.y = y;
		this.centralized = centralized;
		this.constant_size = constant_size;
		this.w = w;
		this.h = h;
	}

	public static MapIcon read(InputStream inStream) throws IOException {
		// Arguments are evaluated left to right, so the stream order is five shorts (style,
		// layernum, destIndex, x, y), two raw bytes (centralized, constant_size), then two shorts
		// (w, h). The two bytes come from read(), so at end of stream they become -1.
		return new MapIcon(DataReader.readShort(inStream), DataReader.readShort(inStream), DataReader.readShort(inStream),
				DataReader.readShort(inStream), DataReader.readShort(inStream),
				(byte) inStream.read(), (byte) inStream.read(),
				DataReader.readShort(inStream), DataReader.readShort(inStream));
	}
	
	

}
