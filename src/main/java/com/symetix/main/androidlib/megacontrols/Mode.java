/*
 * Declares an empty enum type with no constants or members.
 */
package com.symetix.main.androidlib.megacontrols;

public enum Mode {

	
	
}
