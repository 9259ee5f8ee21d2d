/*
 * Declares one callback method, textfilter, that receives a single String.
 */
package com.symetix.main.androidlib.megacontrols;

public interface FilterChangeListener {
	public void textfilter(String s);
}
