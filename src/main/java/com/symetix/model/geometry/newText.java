/*
 * Decodes a variant text record from big-endian shorts in a fixed order, like the Text layout. The
 * string id comes through DataReader and is widened to int. One extra 2-byte field is skipped
 * before the division count. The record ends with a font size instead of a pair number and a
 * category byte.
 */
package com.symetix.model.geometry;

import com.symetix.io.basictypes.DataReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class newText {
	public final short style_no;
	public final short layernum;
	public final short width, height;
	public final short angle;
	final public int stringid;
	final public short[] divisions_position;
	public short x, y, font_size;
	
	public newText(short st_no, short lay_no, short xx, short yy, short w,
			short h, short an, int st_id, short div_num) {
		this.style_no = st_no;
		this.layernum = lay_no;
		this.x = xx;
		this.y = yy;
		this.width = w;
		this.height = h;
		this.angle = an;
		this.stringid = st_id;
		// The division count from the stream sizes this array, so a negative count throws
		// NegativeArraySizeException.
		this.divisions_position = new short[div_num];
	}
	
	public static newText read(InputStream stream) throws IOException{
		byte[] buf = new byte[2];

		new DataInputStream(stream).readFully(buf);
		short st_no = (short) (((0xff & buf[0]) << 8) | (0xff & buf[1]));
		new DataInputStream(stream).readFully(buf);
		short lay_no = (short) (((0xff & buf[0]) << 8) | (0xff & buf[1]));
		new DataInputStream(stream).readFully(buf);
		short xx = (short) (((0xff & buf[0]) << 8) | (0xff & buf[1]));
		new DataInputStream(stream).readFully(buf);
		short yy = (short) (((0xff & buf[0]) << 8) | (0xff & buf[1]));
		new DataInputStream(stream).readFully(buf);
		short w = (short) (((0xff & buf[0]) << 8) | (0xff & buf[1]));
		new DataInputStream(stream).readFully(buf);
		short h = (short) (((0xff & buf[0]) << 8) | (0xff & buf[1]));
		new DataInputStream(stream).readFully(buf);
		short an = (short) (((0xff & buf[0]) << 8) | (0xff & buf[1]));
		// Widened to int with the sign kept from the short.
		int st_id = DataReader.readShort(stream);
		// These two bytes are overwritten by the next read, so this call only advances the stream.
		new DataInputStream(stream).readFully(buf);
		new DataInputStream(stream).readFully(buf);
		short d_num = (short) (((0xff & buf[0]) << 8) | (0xff & buf[1]));
		newText text = new newText(st_no, lay_no, xx, yy, w, h, an, st_id, d_num);

		// Reads one 2-byte position per division, in stream order.
		for (int i = 0; i < d_num; i++) {
			new DataInputStream(stream).readFully(buf);
			short position = (short) (((0xff & buf[0]) << 8) | (0xff & buf[1]));
			text.divisions_position[i] = position;
		}
		new DataInputStream(stream).readFully(buf);
		text.font_size=(short) (((0xff & buf[0]) << 8) | (0xff & buf[1]));
		// Font sizes of 2 or more drop by one, so 12 becomes 11; values of 1 or less stay as read.
		if(text.font_size >= 2)
		text.font_size--;
		
		return text;
	}
}
