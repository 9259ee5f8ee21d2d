/*
 * Encodes integers big-endian, strings as a short byte count plus UTF-8 bytes, and colors as four
 * bytes, in the layouts DataReader decodes. Each method builds a small array and passes it to a
 * single write call.
 */
package com.symetix.io.basictypes;

import java.io.IOException;
import java.io.OutputStream;

public class DataWriter {

	public final static void writeShort(short num, OutputStream out)
			throws IOException {
		byte[] b = new byte[2];
		// Most significant byte first; 258 writes 0x01,0x02.
		b[0] = (byte) (num >> 8);
		b[1] = (byte) num;
		out.write(b);
	}

	public final static void writeInt(int num, OutputStream out)
			throws IOException {
		byte[] b = new byte[4];
		b[0] = (byte) (num >> 24);
		b[1] = (byte) (num >> 16);
		b[2] = (byte) (num >> 8);
		b[3] = (byte) num;
		out.write(b);
	}

	public final static void writeLong(long num, OutputStream out)
			throws IOException {
		byte[] b = new byte[8];
		b[0] = (byte) (num >> 56);
		b[1] = (byte) (num >> 48);
		b[2] = (byte) (num >> 40);
		b[3] = (byte) (num >> 32);
		b[4] = (byte) (num >> 24);
		b[5] = (byte) (num >> 16);
		b[6] = (byte) (num >> 8);
		b[7] = (byte) (num);
		out.write(b);
	}

	public final static void writeString(String str, OutputStream out)
			throws IOException {
		if (str == null) {
			// Length -1 marks null, which DataReader.readString turns back into null.
			writeShort((short) -1, out);
		} else {
			byte[] strBytes = str.getBytes("UTF-8");
			// The count is in UTF-8 bytes, not characters, so "é" is written with length 2.
			writeShort((short) strBytes.length, out);
			out.write(strBytes);
		}

	}

	public final static void writeColorARGB(int r, int g, int b, int a,
			OutputStream out) throws IOException {
		byte[] by = new byte[4];
		by[0] = (byte) a;
		by[1] = (byte) r;
		by[2] = (byte) g;
		by[3] = (byte) b;
		out.write(by);

	}

	public final static void writeColorARGB(int r, int g, int b,
			boolean show, OutputStream out) throws IOException {

		// show gives alpha 0xFF, otherwise 0; only the low byte of each component is written.
		writeColorARGB(r,g,b,show?((byte) 0xFF):((byte) 0x00),out);
	}

	/**
	 * Same as writeColorARGB but with alpha last, the order readColorRGBA expects.
	 */
	public final static void writeColorRGBA(int r, int g, int b, int a,
			OutputStream out) throws IOException {
		byte[] by = new byte[4];
		by[0] = (byte) r;
		by[1] = (byte) g;
		by[2] = (byte) b;
		by[3] = (byte) a;
		out.write(by);

	}

	public final static void writeColorRGBA(int r, int g, int b,
			boolean show, OutputStream out) throws IOException {

		writeColorRGBA(r,g,b,show?((byte) 0xFF):((byte) 0x00),out);
	}

}
