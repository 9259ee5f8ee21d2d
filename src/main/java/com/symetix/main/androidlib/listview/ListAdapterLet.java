/*
 * Adapts a list of ListItemObjectLet items to two-line rows. The first line shows the item's name.
 * The second line shows the floor name for destinations or, for tag entries (negative floor), an
 * object count with a plural suffix. Rows are recycled through a ViewHolder kept in the view's
 * tag, and layout, id and string resources come from MyCustomR. getView and getViewName cast each
 * element to ListItemObjectLet, so T must be that type.
 */
package com.symetix.main.androidlib.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symetix.main.androidlib.controls.Controller;
import com.symetix.main.androidlib.controls.MyCustomR;

import java.util.List;

public class ListAdapterLet<T> extends BaseAdapter {
	
	/**
	 * Caches the two TextViews so recycled rows skip findViewById; ListAdapterNum uses it too.
	 */
	static class ViewHolder {
		TextView text1;
		TextView text2;
	}
	
	public List<T> list = null;
	private LayoutInflater layoutInflater;
	public MyCustomR myR;
	private Controller control;
	private String tagobjectname="",tagobjectsuf1="",tagobjectsuf2="",tagobjectsuf3="";
	
	public ListAdapterLet(Context context, MyCustomR myR,List<T> list,Controller control){
		this.list = list;
		this.control=control;
		layoutInflater = LayoutInflater.from(context);
		this.myR=myR;
		// The name and the three suffix strings are loaded once here and reused for every row.
		tagobjectname = (String) context.getResources().getText(myR.string_tagobjectname);
		tagobjectsuf1 = (String) context.getResources().getText(myR.string_tagobjectsuf1);
		tagobjectsuf2 = (String) context.getResources().getText(myR.string_tagobjectsuf2);
		tagobjectsuf3 = (String) context.getResources().getText(myR.string_tagobjectsuf3);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public Object getItem(int position) {
		if(position >= 0 && position < list.size()) return list.get(position);
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getViewName(int position) {
		
		ListItemObjectLet data = (ListItemObjectLet) list.get(position);
		return data.getName();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View view;
		
		if(convertView == null) {
			view = layoutInflater.inflate(myR.layout_spisok_item_big, parent, false);
			holder = new ViewHolder();
			holder.text1 = (TextView) view.findViewById(myR.id_itemsmalltv1);
			holder.text2 = (TextView) view.findViewById(myR.id_itemsmalltv2);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder)view.getTag();
		}

		ListItemObjectLet data = (ListItemObjectLet) list.get(position);

		TextView text1 = holder.text1;
		text1.setText(data.getName());

		TextView text2 = holder.text2;
		// A non-negative floor marks a destination. Categories 103 and 106 get an empty second
		// line, and the rest show their floor's name.
		if(data.getFloor()>=0) {
			if (((control.mapdata.destinations[data.destnum].cattype == 103) || (control.mapdata.destinations[data.destnum].cattype == 106))) {
				text2.setText("");
			} else{
				text2.setText(control.mapdata.floors[data.getFloor()].floor_name);
			}
		}
		else{
			String suf="";
			// A negative floor encodes tag index -floor-1 (floor -1 is tag 0), and the count is
			// that tag's number of destinations.
			int cnt = control.mapdata.tagdest[-data.getFloor()-1].length;
			//Pick the plural suffix by the object count
			if(cnt % 100 >= 11 && cnt % 100 <= 19)
				suf=tagobjectsuf3;
			else
				switch(cnt % 10){
					// The teens check comes first, so 11 to 19 always take suffix 3. Examples: 21
					// gives suffix 1, 23 gives suffix 2, 12 gives suffix 3, and 20 or 25 give
					// suffix 3.
					case 1:
						suf=tagobjectsuf1;
						break;
					case 2:
					case 3:
					case 4:
						suf=tagobjectsuf2;
						break;
					case 0:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
						suf=tagobjectsuf3;
						break;

				}
			// The text is the count, a space, then the name with its suffix joined directly.
			text2.setText(control.mapdata.tagdest[-data.getFloor()-1].length+" "+tagobjectname+suf);
		}
		
		return view;
	}
	
}
