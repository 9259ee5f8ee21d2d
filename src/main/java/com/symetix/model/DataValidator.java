/*
 * Checks the shared header of the binary data files: the string "ANDROID", a Version read from the
 * stream, and then a zero short closing the block. Any mismatch throws IOException, leaving the
 * stream positioned just after the bad value.
 */
package com.symetix.model;

import com.symetix.io.basictypes.DataReader;

import java.io.IOException;
import java.io.InputStream;

public class DataValidator {
	
	public static Version validateSharedHeader(InputStream in)
	throws IOException{
		// The order follows the stream layout, which can only be read forward.
		Version v=validateSharedPlatform(in);
		validateBlockEnd(in);
		return v;
	}
	
	public static Version validateSharedPlatform(InputStream in)
	throws IOException{
		if (!DataReader.readString(in).equals("ANDROID")) {
            throw new IOException("Incorrect platform");
        }
		return new Version(in);
	}
	
	public static void validateBlockEnd(InputStream in)
	throws IOException
	{
		// A block ends with a 16-bit zero; any other value means the reader is out of step with
		// the file.
		if (DataReader.readShort(in) != 0) {
            throw new IOException("No block ending");
        }
	}

}
