package com.symetix.main.worldfood;

import com.symetix.main.androidlib.megacontrols.IMyModes;

/**
 * Lists the mode constants, implementing the library's IMyModes interface, in two groups: M_ names
 * starting with M_NULL, then SC_ names.
 */
public enum MyCModes implements IMyModes {
	M_NULL,
	M_SPLASH,
	M_MENU,
	M_MAP,
	M_SCHEDULE,
	M_CATEGORY_LIST,
	M_USEFUL_INFO,
	M_O_VISTAVKE,
	M_POISK,
	M_COMPANY_INFO,
	M_COMPANY_LIST,
	M_SCHEDULE_INFO,
	M_FILTER,
	M_FAV_COMPANIES_LIST,
	M_FAV_EVENTS_LIST,
	M_GLOBAL_SEARCH_LIST,
	M_MENU_INFO,
	M_NEWS,
	M_MATERIALS,
	M_PARTICIPANTS,
	M_MENU_INFO_LIST,
	M_MATERIAL_IMG,
	
	/**
	 * Second group, named with the SC_ prefix.
	 */
	SC_SPLASH,
	SC_MENU,
	SC_MAP,
	SC_SPISOK,
	SC_INFO,
	SC_FILTER,
	SC_MENU_INFO,
	SC_NEWS,
	SC_MATERIALS,
	SC_PARTICIPANTS,
	SC_MATERIAL_IMG
}
