package com.symetix.main.androidlib.listview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

public class ListItemContainerLet<T extends ListItemInterfaceLet> {
	public ArrayList<T> objects = new ArrayList<T>();
	

	public void addDataBad(T c) {
		objects.add(c);
	}

	public void Sort() {
		Collections.sort(objects);
	}

	public int getSize() {
		return objects.size();
	}

	/**
	 * Sorts objects in place, then groups consecutive items that share a label. LinkedHashMap
	 * keeps the groups in sorted order.
	 */
	public LinkedHashMap<String, ArrayList<T>> getSortedData() {
		Sort();

		LinkedHashMap<String, ArrayList<T>> results;
		results = new LinkedHashMap<String, ArrayList<T>>();
		// currlabel starts as null, so the first item always opens a group; no objects yield an
		// empty map.
		String currlabel = null;
		ArrayList<T> group = null;

		for(T c : objects) {
			String label = c.getLabel();
			if(label.equals(currlabel) == false) {
				group = new ArrayList<T>();
				currlabel = label;
				results.put(currlabel, group);
			}
			group.add(c);
		}
		return results;
	}
}
