/*
 * Marks a mode whose toString text DisplayControl matches against panel tags.
 */
package com.symetix.main.androidlib.megacontrols;

public interface IMyModes {
	public String toString();
}
