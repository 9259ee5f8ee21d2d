/*
 * Plain holder for one feed entry's text fields, filled by the parser.
 */
package com.symetix.main.worldfood;

public class News_list_DS {

	public String newsHeading;
	public String newsDescription;
	public String newsDate;
	public String newsLink;
	public String newsEncoded;
	public String newsTime;

}
