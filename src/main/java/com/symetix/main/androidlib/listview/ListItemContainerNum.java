/*
 * Collects items, sorts them by floor with their compareTo, and groups runs of equal floors under
 * that floor's name from mapdata. A LinkedHashMap keeps the groups in sorted floor order.
 */
package com.symetix.main.androidlib.listview;

import com.symetix.model.MapData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

public class ListItemContainerNum<T extends ListItemInterfaceNum> {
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

	public LinkedHashMap<String, ArrayList<T>> getSortedData(MapData mapdata) {
		Sort();

		LinkedHashMap<String, ArrayList<T>> results;
		results = new LinkedHashMap<String, ArrayList<T>>();

		ArrayList<T> group = null;
		// No real floor is expected to equal 12345, so the first item opens a group.
		int currfloor = 12345;

		for(T c : objects) {
			if(c.getFloor() != currfloor) {
				group = new ArrayList<T>();
				currfloor = c.getFloor();
				// Floors are used as indexes into mapdata.floors, so each item's floor must be a
				// valid index there.
				results.put(mapdata.floors[currfloor].floor_name,group);

			}
			group.add(c);
		}
		return results;
	}
}
