/*
 * Item type that can be sorted and grouped by floor number and also gives a label.
 */
package com.symetix.main.androidlib.listview;

public interface ListItemInterfaceNum extends Comparable<Object> {
	int getFloor();
	String getLabel();
}
