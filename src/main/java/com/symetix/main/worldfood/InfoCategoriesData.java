/*
 * Holds one info category: its id, description and name.
 */
package com.symetix.main.worldfood;

public class InfoCategoriesData {
	int comp_id;
	String description;
	String name;
}
