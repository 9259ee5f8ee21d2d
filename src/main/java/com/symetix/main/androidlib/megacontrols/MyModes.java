package com.symetix.main.androidlib.megacontrols;

/**
 * Constant names are compared as strings with DisplayControl panel tags, and SC_MAP is checked by
 * name.
 */
public enum MyModes implements IMyModes {

	// Main menu available screen (M_)
	M_MAP,
	M_MEMBERS,
	M_SCHEDULE,
	M_CONTACTS,
	M_PROFILE,
	
	
	// Panel view (BP_)
	BP_MAP,
	BP_MEMBERS,
	BP_SCHEDULE,
	BP_CONTACTS,
	
	// Schedule
	SC_MAP,
	SC_SPISOK,
	SC_PROFILE,
	SC_CONTACTS,
	
	// Fancy Filter Panels (F_)
	F_TEXT,
	F_DOUBLE,
	F_TRIPLE,
	
	//Settings panel
	ST_NAZVANIE,
	ST_CATEGORY,
	ST_ZAL1,
	ST_ZAL2,
	ST_ZAL3,
	ST_ORGANIZATORY,
	ST_RAZRABOTCHIKI

}
