/*
 * Holds a stroke strength and three fill and stroke color pairs, NS, S and H, read from a stream
 * as a short followed by six RGBA colors through DataReader. The constructor also sets two flags
 * from the alpha of the two NS colors.
 */
package com.symetix.model.geometry;

import android.graphics.Color;

import com.symetix.io.basictypes.DataReader;

import java.io.IOException;
import java.io.InputStream;

public class PolygonStyle {
	public final short strength;
	public final int fillNS;
	public final int strokeNS;
	public final int fillS;
	public final int strokeS;
	public final int fillH;
	public final int strokeH;
	
	public final boolean alfP;
	public final boolean alfS;
	
	
	public PolygonStyle(short strength, int fillNS, int strokeNS, 
			int fillS, int strokeS, 
			int fillH, int strokeH) {
		this.strength = strength;
		this.fillNS = fillNS;
		this.strokeNS = strokeNS;
		this.fillS = fillS;
		this.strokeS = strokeS;
		this.fillH = fillH;
		this.strokeH = strokeH;
		// Color.alpha returns the alpha channel as an int from 0 to 255, so comparing it with 0.1f
		// is true for any alpha of 1 or more. Only a fully transparent fillNS or strokeNS gives
		// false.
		if (Color.alpha(fillNS) > 0.1f) alfP = true; else alfP = false;
		if (Color.alpha(strokeNS) > 0.1f) alfS = true; else alfS = false;
	}

	public static PolygonStyle read(InputStream inStream) throws IOException {
		return new PolygonStyle(DataReader.readShort(inStream),
				DataReader.readColorRGBA(inStream),
				DataReader.readColorRGBA(inStream),
				DataReader.readColorRGBA(inStream),
				DataReader.readColorRGBA(inStream),
				DataReader.readColorRGBA(inStream),
				DataReader.readColorRGBA(inStream));
	}
}
