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
		// currletter starts as null, so the first item always opens a group; no objects yield an
		// empty map.
		String currletter = null;
		ArrayList<T> contacts = null;

		for(T c : objects) {
			String clet = c.getLabel();
			if(clet.equals(currletter) == false) {
				contacts = new ArrayList<T>();
				currletter = clet;
				results.put(currletter, contacts);
			}
			contacts.add(c);
		}
		return results;
	}
}
