/*
 * Holds six strings in three pairs, NSfName/NSimName, SfName/SimName and HfName/HimName, read from
 * a stream in that order. When built from strings, the constructor lowercases the three im-name
 * values.
 */
package com.symetix.model.geometry;

import com.symetix.io.basictypes.DataReader;

import java.io.IOException;
import java.io.InputStream;

public class ImageStyle{
	public final String NSfName;
	public final String NSimName;
	public final String SfName;
	public final String SimName;
	public final String HfName;
	public final String HimName;
	
	public ImageStyle(String NSfName, String NSimName, String SfName, String SimName, String HfName, String HimName) {
		this.NSfName = NSfName;
		// toLowerCase uses the default locale, and a null value here throws NullPointerException.
		// The three fName values are stored unchanged.
		this.NSimName = NSimName.toLowerCase();
		this.SfName = SfName;
		this.SimName = SimName.toLowerCase();
		this.HfName = HfName;
		this.HimName = HimName.toLowerCase();
	}
	
	/**
	 * Sets all six fields to null, skipping the lowercasing step.
	 */
	public ImageStyle() {
		this.NSfName = null;
		this.NSimName = null;
		this.SfName = null;
		this.SimName = null;
		this.HfName = null;
		this.HimName = null;
	}

	public static ImageStyle read(InputStream inStream) throws IOException {
		// Java evaluates arguments left to right, so the six strings are taken from the stream in
		// parameter order.
		return new ImageStyle(DataReader.readString(inStream), DataReader.readString(inStream), 
				DataReader.readString(inStream), DataReader.readString(inStream),
				 DataReader.readString(inStream), DataReader.readString(inStream));
	}
	
	public void dispose() {}
	
}
