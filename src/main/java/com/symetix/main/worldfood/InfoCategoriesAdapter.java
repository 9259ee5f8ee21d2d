/*
 * Lists the names from a caller-supplied list of InfoCategoriesData and keeps a selected position
 * for callers to set and read. The list is held by reference, so changes the caller makes to it
 * show after notifyDataSetChanged.
 */
package com.symetix.main.worldfood;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class InfoCategoriesAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<InfoCategoriesData> list;
	private int currentSelected;

	public InfoCategoriesAdapter(Context context, ArrayList<InfoCategoriesData> list) {
		this.list = list;
		this.mContext = context;
	}

	public InfoCategoriesData getDataItem(int position) {
		return list.get(position);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the data; use getDataItem for the entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = convertView;

		if (v == null) {
			v = mInflater.inflate(R.layout.list_item_category_list, null);
		}

		// The first part of the row layout is hidden on every call, so only the name part is
		// shown, even in a recycled row.
		v.findViewById(R.id.list_item_category_list_part1).setVisibility(View.GONE);

		InfoCategoriesData sData;

		sData = list.get(position);

		
		TextView tv = (TextView) v
				.findViewById(R.id.list_item_category_list_part2_tv_name);
		tv.setText(sData.name);
		
		return v;
	}

	public void setCurrentSelected(int position) {
		currentSelected = position;
	}

	public int getCurrentSelected() {
		return currentSelected;
	}
}
