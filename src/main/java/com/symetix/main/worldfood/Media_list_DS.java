/*
 * Plain holder of one media entry's heading, date, image and video URLs, and description.
 */
package com.symetix.main.worldfood;

public class Media_list_DS {
	public String mediaHeading;
	public String mediaDate;
	public String mediaImageURL;
	public String mediaVideoURL;
	public String mediaDescription;
}
