/*
 * Holds a three-part version number, compares it and reads or writes it as four bytes: a
 * big-endian short for the main version, then one byte each for the sub and sub-sub version. The
 * stream constructor and save() use the same order, so a saved version reads back equal.
 */
package com.symetix.io;

import com.symetix.io.basictypes.DataReader;
import com.symetix.io.basictypes.DataWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Version {
	public static final short CURRENT_VERSION = 1;
	public static final short CURRENT_SUB_VERSION = 0;
	public static final short CURRENT_SUB_SUB_VERSION = 0;

	final public short v;
	final public byte sv;
	final public byte ssv;



	public Version() {
		this.v = CURRENT_VERSION ;
		this.sv= CURRENT_SUB_VERSION;
		this.ssv = CURRENT_SUB_SUB_VERSION ;
	}

	public Version(short version, byte subversion, byte subsubversion) {
		this.v = version;
		this.sv = subversion;
		this.ssv = subsubversion;
	}

	/**
	 * At end of stream read() returns -1, which the byte casts keep as -1.
	 */
	public Version(InputStream fin) throws IOException {
		this.v = DataReader.readShort(fin);
		this.sv = (byte) fin.read();
		this.ssv = (byte) fin.read();
	}

	public void save(OutputStream out) throws IOException {
		DataWriter.writeShort(v, out);
		out.write(sv);
		out.write(ssv);

	}


	public boolean equals(Version v) {
		return (v.v == this.v) && (v.sv == this.sv) && (v.ssv == this.ssv);
	}

	public String toString() {
		return (new StringBuilder().append(v).append(".").append(sv).append(".")
				.append(ssv)).toString();

	}

	/**
	 * Compares main, then sub, then sub-sub, as signed values; 1.2.0 is higher than 1.1.9.
	 */
	public boolean higher(Version v) {
		return (this.v > v.v) || ((this.v == v.v) && (this.sv > v.sv))
				|| ((this.v == v.v) && (this.sv == v.sv) && (this.ssv > v.ssv));
	}

	public boolean higherOrEquals(Version v) {
		return (higher(v) || equals(v));
	}

	public boolean lower(Version v) {
		return (!higher(v) && !equals(v));
	}

	public boolean lowerOrEquals(Version v) {
		return !higher(v);
	}
}
