/*
 * Shows one row per MaterialsData entry, showing its fileName. The list is kept by reference and
 * read on every call, so the caller's later changes to it are what the rows show.
 */
package com.symetix.main.worldfood;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter that shows each materials file by its name.
 */
public class MaterialsAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<MaterialsData> list;

	public MaterialsAdapter(Context context, ArrayList<MaterialsData> list) {
		this.list = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Only a row that is not handed back for reuse is inflated; a reused row just gets its
		// text replaced.
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.material_list_adapter, null);
		}
		((TextView) v.findViewById(R.id.name)).setText(list.get(position).fileName);
		return v;
	}
}
