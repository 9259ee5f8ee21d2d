/*
 * Describes a polyline with a type given by the caller (STROKE or LINE), a style, a layer, an
 * optional destid, its points and a drawed flag. read decodes big-endian shorts by hand: style,
 * layernum, destid only when mapPage is true, then a point count and that many x,y pairs.
 */
package com.symetix.model.geometry;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Stroke {
	public final byte type;
	public final short style;
	public final short layernum;
	public final short destid;
	public final Point[] vertecies;
	
	public final static byte STROKE = 0x00;
	public final static byte LINE = 0x01;
	
	private boolean drawed;
	
	public Stroke(byte type, short style, short layernum, short destid, int pointsNum) {
		this.type = type;
		this.style = style;		
		this.layernum = layernum;
		this.destid = destid;
		this.vertecies = new Point[pointsNum];
		this.drawed = false;
		
	}

	/**
	 * type is not in the stream; the caller supplies it.
	 */
	public static Stroke read(boolean mapPage, byte type, InputStream inStream) throws IOException {
		byte[] buf = new byte[2];
		new DataInputStream(inStream).readFully(buf);
		short style = (short) ((buf[0] & 0xff) << 8 | (buf[1] & 0xff));
		new DataInputStream(inStream).readFully(buf);
		short layernum = (short) ((buf[0] & 0xff) << 8 | (buf[1] & 0xff));
		// When mapPage is false the stream has no destid field, and destid stays 0.
		short destid = 0;
		if (mapPage) {
			new DataInputStream(inStream).readFully(buf);
			destid = (short) ((buf[0] & 0xff) << 8 | (buf[1] & 0xff));
		}
		new DataInputStream(inStream).readFully(buf);
		// As in Polygon.read, a count above 32767 becomes negative after the short cast, and the
		// array allocation then throws.
		int pointsNum = (short) ((buf[0] & 0xff) << 8 | (buf[1] & 0xff));
		Stroke ret = new Stroke(type, style, layernum, destid, pointsNum);
		for (int i = 0; i < pointsNum; i++) {
			new DataInputStream(inStream).readFully(buf);
			short x = (short) ((buf[0] & 0xff) << 8 | (buf[1] & 0xff));
			new DataInputStream(inStream).readFully(buf);
			short y = (short) ((buf[0] & 0xff) << 8 | (buf[1] & 0xff));
			ret.vertecies[i] = new Point(x, y);
		}
		return ret;
	}

}
