/*
 * Describes one node of a graph: its floor, position, type and outgoing links with their lengths,
 * plus search fields that callers read and write through the setters. read decodes big-endian
 * shorts by hand in the order floor, x, y, a type byte, a link count, then that many pairs of
 * target index and length. A new node starts white, with length 2000000000, heuristic 0 and
 * comeFrom -1.
 */
package com.symetix.model.geometry;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Graph node with fixed position and links, plus mutable search state (color, length, heuristic,
 * comeFrom).
 */
public class GrafNode {
	public final short floor;
	public final byte node_type;
	public final short x, y;
	/**
	 * linked[i] and linkLength[i] describe the same link. Both arrays are sized by linkedCount and
	 * filled by setLinked.
	 */
	public final short[] linked;
	public final short[] linkLength;
	
	public final static byte COLOR_WHITE = 0;
	public final static byte COLOR_BLACK = 1;
	public final static byte COLOR_RED = 2;
	
	private byte color;
	private int length;
	private int heuristic;
	private short comeFrom;
	
	public GrafNode (short floor, short x, short y, byte node_type, short linkedCount) {
		this.floor = floor;
		this.x = x;
		this.y = y;
		this.node_type = node_type;
		this.linked = new short[linkedCount];
		this.linkLength = new short[linkedCount];
		this.color = COLOR_WHITE;
		// Adding one link length of up to 32767 to this starting value still stays below
		// Integer.MAX_VALUE.
		this.length = 2000000000;
		this.heuristic = 0;
		this.comeFrom = -1;
	}
	
	public void setLinked(int num, short nodeNum, short length) {
		linked[num] = nodeNum;
		linkLength[num] = length;
	}
	
	public void setColor(byte color) {
		this.color = color;
	}

	public byte getColor() {return color;}
	
	public void setLength(int length) {this.length = length;}
	
	public int getLength() {return length;}
	
	public void setHeuristic(int heuristic){ this.heuristic = heuristic;}
	
	public int getHeuristic() {return heuristic;}

	public void setComeFrom(short comeFrom) {this.comeFrom = comeFrom;}
	
	public short getComeFrom() {return comeFrom;}

	public static GrafNode read(InputStream inStream) throws IOException {
		byte[] buf = new byte[2];
		
		new DataInputStream(inStream).readFully(buf);
		// Combines two bytes big-endian, and masking with 0xff stops the low byte from
		// sign-extending. Example: the bytes 0x01 and 0x2C give 300.
		short floor = (short) ((buf[0] & 0xff) << 8 | (buf[1] & 0xff));
		new DataInputStream(inStream).readFully(buf);
		short x = (short) ((buf[0] & 0xff) << 8 | (buf[1] & 0xff));
		new DataInputStream(inStream).readFully(buf);
		short y = (short) ((buf[0] & 0xff) << 8 | (buf[1] & 0xff));
		// A single byte read with read(). At end of stream read() returns -1, which the cast keeps
		// as -1 instead of throwing.
		byte node_type = (byte) inStream.read();
		new DataInputStream(inStream).readFully(buf);
		// A count above 32767 comes out negative, and the array allocation in the constructor then
		// throws.
		short links = (short) ((buf[0] & 0xff) << 8 | (buf[1] & 0xff));
		GrafNode ret = new GrafNode(floor, x, y, node_type, links);
		for (int i = 0; i < links; i++) {
			new DataInputStream(inStream).readFully(buf);
			short nodeNum = (short) ((buf[0] & 0xff) << 8 | (buf[1] & 0xff));
			new DataInputStream(inStream).readFully(buf);
			short linkLength = (short) ((buf[0] & 0xff) << 8 | (buf[1] & 0xff));
			ret.setLinked(i, nodeNum, linkLength);
		}
		
		return ret;
	}
	
}
