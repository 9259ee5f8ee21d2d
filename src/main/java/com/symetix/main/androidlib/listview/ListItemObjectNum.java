/*
 * List entry for a destination or tag, named the same way as ListItemObjectLet. It compares by the
 * destination's level_num, so sorting puts items in floor order for grouping by floor. A negative
 * destnum encodes tag -destnum-1, and getFloor returns it unchanged.
 */
package com.symetix.main.androidlib.listview;

import android.content.Context;

import com.symetix.main.androidlib.controls.MyCustomR;
import com.symetix.model.MapData;

public class ListItemObjectNum implements ListItemInterfaceNum {
	public Context context;
	public MapData mapdata;
	public int destnum;
	public MyCustomR myR;
	
	public ListItemObjectNum(Context context,MyCustomR myR, int destnum, MapData mapdata) {
		this.mapdata = mapdata;
		this.destnum = destnum;
		this.context=context;
		this.myR=myR;
	}
	 
	public int compareTo(Object other) {
		ListItemObjectNum c = (ListItemObjectNum) other;
		
		// Both items must have a non-negative destnum, since each reads destinations[destnum].
		// Equal levels compare as 0, and Collections.sort is stable, so items on one floor keep
		// their insertion order.
		return mapdata.destinations[destnum].level_num == c.mapdata.destinations[c.destnum].level_num ? 0 : mapdata.destinations[destnum].level_num < c.mapdata.destinations[c.destnum].level_num ? -1 : 1;
	}
	
	public String getName() {
		String name="";
		if(destnum >= 0)
			if(mapdata.destinations[destnum].cattype == 106)
				name=(String) context.getResources().getText(myR.string_parking);
			else
				name = mapdata.strings[mapdata.destinations[destnum].getNameId()];
		else
			name = mapdata.tags[-destnum-1];
		return name;
	}
	
	
	public int getFloor(){
		if(destnum >= 0)
			return mapdata.destinations[destnum].level_num;
		else
			return destnum;
	}
	
	public String toString() {
		return getName();
	}

	@Override
	public String getLabel() {
		return Character.toString(getName().toLowerCase().charAt(0));
	}
}
