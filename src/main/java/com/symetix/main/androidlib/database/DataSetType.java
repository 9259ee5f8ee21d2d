package com.symetix.main.androidlib.database;

public enum DataSetType {
	/**
	 * simple textview setter - does't check anything
	 */
	STRING_TO_TEXTVIEW_SIMPLE,

	/**
	 * medium textview setter - if the value is empty - hide view
	 */
	STRING_TO_TEXTVIEW_MEDIUM,

	/**
	 * textview setter that skips the value of 0
	 */
	STRING_TO_TEXTVIEW_CNT,

	/**
	 * textview setter that skips the value of 0 and puts the value in
	 * brackets
	 */
	STRING_TO_HEADER_TEXTVIEW_CNT,

	/**
	 * converts string "true" to visible, other - to invisible
	 */
	STRING_TO_IMAGE_BLINK,

	STRING_TO_IMAGE_LOCAL,

	/**
	 * special setter to make cute date on screen
	 */
	STRING_TO_CUTE_DATE,

	/**
	 * loads a bitmap through the getter, hides the view if the value is empty
	 */
	STRING_TO_IMAGEVIEW_POPULAR,
	
	/**
	 * not a val setter
	 */
	FAKE, 
}
