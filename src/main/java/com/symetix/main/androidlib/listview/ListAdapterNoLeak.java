/*
 * Shows the strings in the public list as rows, one title per row, using the layout and view id
 * held in the given MyCustomR. Callers fill list directly, and the count, items and views read it
 * on every call, with each position also used as its id.
 */
package com.symetix.main.androidlib.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symetix.main.androidlib.controls.MyCustomR;

import java.util.ArrayList;
import java.util.List;

/**
 * Section header rows: one title each. Keeps only the inflater, not the context.
 */
public class ListAdapterNoLeak extends BaseAdapter {

	public List<String> list = new ArrayList<String>();
	private LayoutInflater layoutInflater;
	private MyCustomR myR;

	public ListAdapterNoLeak(Context context, MyCustomR myR) {
		layoutInflater = LayoutInflater.from(context);
		this.myR = myR;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused as it is; a new one is inflated against parent without
		// attaching, since the list view adds it itself.
		if (view == null)
			view = layoutInflater.inflate(myR.layout_listitem_small, parent, false);
		((TextView) view.findViewById(myR.id_list_item_title)).setText(list.get(position));
		return view;
	}
}
