/*
 * Decodes big-endian integers, length-prefixed UTF-8 strings and packed colors from a stream, in
 * the byte layouts DataWriter produces. Each method reads exactly the bytes it needs with
 * readFully, which throws EOFException if the stream ends first.
 */
package com.symetix.io.basictypes;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DataReader {

	public final static short readShort(InputStream in) throws IOException {
		byte[] bytes = new byte[2];
		new DataInputStream(in).readFully(bytes);
		// Masking with 0xFF stops sign extension; bytes 0x01,0x02 give 258.
		return (short) (((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF));
	}

	public final static int readInt(InputStream in) throws IOException {
		byte[] bytes = new byte[4];
		new DataInputStream(in).readFully(bytes);
		return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16)
				| ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
	}

	public final static long readLong(InputStream in) throws IOException {
		byte[] bytes = new byte[8];
		new DataInputStream(in).readFully(bytes);
		return ((bytes[0] & 0xffL) << 56) | ((bytes[1] & 0xffL) << 48)
				| ((bytes[2] & 0xffL) << 40) | ((bytes[3] & 0xffL) << 32)
				| ((bytes[4] & 0xffL) << 24) | ((bytes[5] & 0xffL) << 16)
				| ((bytes[6] & 0xffL) << 8) | (bytes[7] & 0xffL);
	}

	public final static String readString(InputStream in) throws IOException {
		// A negative length, as written for null, yields null; zero gives an empty string.
		int size = readShort(in);
		String s;
		if (size < 0) {
			s = null;
		} else {
			byte[] strBytes = new byte[size];
			new DataInputStream(in).readFully(strBytes);
			s = new String(strBytes, "UTF-8");
		}

		return s;
	}

	public final static int readColorRGBA(InputStream in) throws IOException {
		byte[] bytes = new byte[4];
		new DataInputStream(in).readFully(bytes);
		// Red, green and blue bytes that are all 0x80 come back as 0x7D, 0x7E and 0x7F.
		if (bytes[0] == -128 && bytes[1] == -128 && bytes[2] == -128) {
			bytes[0] = 125;
			bytes[1] = 126;
			bytes[2] = 127;
		}
		// Reorders R,G,B,A input so that alpha is the high byte: 0x10,0x20,0x30,0xFF gives
		// 0xFF102030.
		return ((bytes[0] & 0xFF) << 16) | ((bytes[1] & 0xFF) << 8)
				| (bytes[2] & 0xFF) | (bytes[3] & 0xFF) << 24;
	}

	public final static int readColorARGB(InputStream in) throws IOException {
		byte[] bytes = new byte[4];
		new DataInputStream(in).readFully(bytes);
		return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16)
				| ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
	}

}
