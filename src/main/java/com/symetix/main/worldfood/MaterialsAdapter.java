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

	public MaterialsAdapter(Context context, ArrayList<MaterialsData> l) {
		this.list = l;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		View v = arg1;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.material_list_adapter, null);
		}
		((TextView) v.findViewById(R.id.name)).setText(list.get(arg0).fileName);
		return v;
	}
}
