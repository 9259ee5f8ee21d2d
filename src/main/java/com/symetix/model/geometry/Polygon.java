/*
 * Describes a triangulated polygon: a type saying whether vertecies form separate triangles, a
 * strip or a fan, plus its layer, style, destIndex, an optional strokeIndex, its points, and a
 * drawed flag that callers set. read decodes big-endian shorts by hand in this order: a type byte,
 * style, layernum, destIndex, strokeIndex only when destIndex is not negative, then a point count
 * and that many x,y pairs.
 */
package com.symetix.model.geometry;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Polygon {
	public final byte type;
	public final short layernum;
	public final short style;
	public final short destIndex;
	public final short strokeIndex;
	public final Point[] vertecies;
	
	private boolean drawed;
	
	/**
	 * QuadTreeChild.selectElement checks these codes to decide how successive vertex indices form
	 * triangles.
	 */
	public final static byte TRIANGLE_SIMPLE = 0x04;
	public final static byte TRIANGLE_STRIP = 0x05;
	public final static byte TRIANGLE_FAN = 0x06;
	
	public Polygon(byte type, short layernum, short style, short destIndex, short strokeIndex, int pointsNum) {
		this.type = type;
		this.layernum = layernum;
		this.style = style;
		this.destIndex = destIndex;
		this.strokeIndex = strokeIndex;
		this.vertecies = new Point[pointsNum];
		drawed = false;
	}

	public static Polygon read(InputStream inStream) throws IOException {
		byte[] buf = new byte[2];
		byte type = (byte) inStream.read();
		new DataInputStream(inStream).readFully(buf);
		// The stream holds style before layernum, the reverse of the constructor's parameter
		// order.
		short style = (short) ((buf[0] & 0xff) << 8 | (buf[1] & 0xff));
		new DataInputStream(inStream).readFully(buf);
		short layernum = (short) ((buf[0] & 0xff) << 8 | (buf[1] & 0xff));
		new DataInputStream(inStream).readFully(buf);
		short destIndex = (short) ((buf[0] & 0xff) << 8 | (buf[1] & 0xff));
		// Stays -1 when destIndex is negative, because the stream then has no stroke index field.
		short strokeIndex = -1;
		if (destIndex > -1) {
			new DataInputStream(inStream).readFully(buf);
			strokeIndex = (short) ((buf[0] & 0xff) << 8 | (buf[1] & 0xff));
		}
		new DataInputStream(inStream).readFully(buf);
		// Cast to short first, so a count above 32767 becomes negative and the Point array
		// allocation throws.
		int pointsNum = (short) ((buf[0] & 0xff) << 8 | (buf[1] & 0xff));
		Polygon ret = new Polygon(type, layernum, style, destIndex, strokeIndex, pointsNum);
		for (int i = 0; i < pointsNum; i++) {
			new DataInputStream(inStream).readFully(buf);
			short x = (short) ((buf[0] & 0xff) << 8 | (buf[1] & 0xff));
			new DataInputStream(inStream).readFully(buf);
			short y = (short) ((buf[0] & 0xff) << 8 | (buf[1] & 0xff));
			ret.vertecies[i] = new Point(x, y);
		}
		return ret;
	}

	public void setDrawed(boolean drawed) {
		this.drawed = drawed;
	}
	
	public boolean getDrawed() {
		return this.drawed;
	}
}
