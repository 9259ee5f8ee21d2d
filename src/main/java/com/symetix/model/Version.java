/*
 * Holds a three-part version number read as one short followed by two single bytes. The byte reads
 * keep the low eight bits of read(), so end of stream gives -1.
 */
package com.symetix.model;

import com.symetix.io.basictypes.DataReader;

import java.io.IOException;
import java.io.InputStream;

public class Version {
	
	public final short v;
	public final byte sv;
	public final byte ssv;
	
	public Version(short v, byte sv, byte ssv) {
		this.v = v;
		this.sv = sv;
		this.ssv = ssv;
		
	}
	
	public Version(InputStream inStream) throws IOException {
		this.v = DataReader.readShort(inStream);
		this.sv = (byte) inStream.read();
		this.ssv = (byte) inStream.read();
		
	}

}
