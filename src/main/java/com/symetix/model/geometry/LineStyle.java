/*
 * Holds a line strength and one RGBA color, read from a stream through DataReader.
 */
package com.symetix.model.geometry;

import com.symetix.io.basictypes.DataReader;

import java.io.IOException;
import java.io.InputStream;

public class LineStyle {
	public final short strength;
	public final int strokeNS_RGBA;
	
	public LineStyle(short strength, int strokeNS_RGBA) {
		this.strength = strength;
		this.strokeNS_RGBA = strokeNS_RGBA;
	}

	public static LineStyle read(InputStream inStream) throws IOException {
		// The argument order sets the stream order: the strength short first, then the color.
		return new LineStyle(DataReader.readShort(inStream), DataReader.readColorRGBA(inStream));
	}
}
