/*
 * List entry for a destination or a tag. A non-negative destnum indexes mapdata.destinations; a
 * negative one encodes tag -destnum-1. The name comes from the string table, from the parking
 * resource for category 106, or from the tag list. Items compare by name ignoring case and are
 * labelled by the first letter of the lowercased name.
 */
package com.symetix.main.androidlib.listview;

import android.content.Context;

import com.symetix.main.androidlib.controls.MyCustomR;
import com.symetix.model.MapData;

public class ListItemObjectLet implements ListItemInterfaceLet {
	public Context context;
	public MapData mapdata;
	private MyCustomR myR;
	public int destnum;
	
	public ListItemObjectLet(Context context,MyCustomR myR, int destnum, MapData mapdata) {
		this.destnum = destnum;
		this.mapdata = mapdata;
		this.context=context;
		this.myR=myR;
	}
	
	public int compareTo(Object other) {
		ListItemObjectLet c = (ListItemObjectLet) other;
		return getName().compareToIgnoreCase(c.getName());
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
		// charAt(0) needs a non-empty name.
		return Character.toString(getName().toLowerCase().charAt(0));
	}
}
