/*
 * Adapts a list of ListItemObjectNum items to the same two-line rows as ListAdapterLet, using its
 * ViewHolder and layout. Destinations show their floor name, or nothing for categories 103 and
 * 106. Tag entries (negative floor) show a count followed by a fixed literal. getView and
 * getViewName cast each element to ListItemObjectNum.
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

public class ListAdapterNum<T> extends BaseAdapter {

	public List<T> list = null;
	private Context context = null;
	private LayoutInflater layoutInflater;
	private MyCustomR myR;
	private Controller control;
	
	public ListAdapterNum(Context context, MyCustomR myR,List<T> list,Controller control){
		this.list = list;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.myR=myR;
		this.control=control;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		if(position >= 0 && position < list.size()) return list.get(position);
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public String getViewName(int position) {
		
		ListItemObjectNum data = (ListItemObjectNum) list.get(position);
		return data.getName();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {

		// Reusing ListAdapterLet's holder class keeps the row setup identical for both adapters.
		ListAdapterLet.ViewHolder holder;
		View view;
		
		ListItemObjectNum data;
		if(convertView == null) {
			view = layoutInflater.inflate(myR.layout_spisok_item_big, parent, false);
			holder = new ListAdapterLet.ViewHolder();
			holder.text1 = (TextView) view.findViewById(myR.id_itemsmalltv1);
			holder.text2 = (TextView) view.findViewById(myR.id_itemsmalltv2);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ListAdapterLet.ViewHolder)view.getTag();
		}
		
		data = (ListItemObjectNum) list.get(position);
		TextView text1 = holder.text1;
		text1.setText(data.getName());

		TextView text2 = holder.text2;
        if(data.getFloor()>=0) {
            // Same rule as ListAdapterLet: categories 103 and 106 show no floor name.
            if (((control.mapdata.destinations[data.destnum].cattype == 103) || (control.mapdata.destinations[data.destnum].cattype == 106))) {
                text2.setText("");
            } else{
                text2.setText(control.mapdata.floors[data.getFloor()].floor_name);
            }
        }
		else{
            // A tag entry maps to tag -floor-1 and shows its count with a fixed suffix; unlike
            // ListAdapterLet, no plural form is chosen.
            text2.setText(control.mapdata.tagdest[-data.getFloor()-1].length+" \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        }
	
		return view;
	}
	
	
}
