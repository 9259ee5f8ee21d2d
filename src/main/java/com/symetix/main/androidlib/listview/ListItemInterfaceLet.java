/*
 * Item type that can be sorted and grouped by a string label.
 */
package com.symetix.main.androidlib.listview;

public interface ListItemInterfaceLet extends Comparable<Object> {
	String getLabel();
}
