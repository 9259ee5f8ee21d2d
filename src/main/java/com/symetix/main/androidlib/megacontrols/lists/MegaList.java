/*
 * Wraps an inflated layout holding a ListView and a header view. The header starts invisible,
 * keeping its space, and becomes GONE once an adapter is set. setListAdapter also installs a
 * scroll listener whose callbacks do nothing.
 */
package com.symetix.main.androidlib.megacontrols.lists;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.symetix.main.androidlib.R;

public class MegaList extends LinearLayout{

	public ListView lv;
	public View header;
	int lastfirstvisible=-1;
	ListMegaAdapter adapter=null;

	public MegaList(Context context,AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v= li.inflate(R.layout.alib_mega_list, this);
		header=v.findViewById(R.id.new_list_poisk_header);
		header.setVisibility(INVISIBLE);
		lv= (ListView) findViewById(R.id.alib_mega_list_lv_1);
	}

	public void setListAdapter(ListAdapter  adapter){
		lv= (ListView) findViewById(R.id.alib_mega_list_lv_1);
		lv.setAdapter(adapter);
		lv.setVisibility(VISIBLE);
		lv.setOnScrollListener(myonscrolllistener());
		// The adapter must be a ListMegaAdapter; any other type throws here after the ListView
		// already uses it.
		this.adapter=(ListMegaAdapter) adapter; 

		header.setVisibility(View.GONE);
	}

	public ListMegaAdapter getListAdapter(){
		return adapter;
	}

	public void addHeaderView(View v){
		// Adds to the ListView's own header list, separate from the header field.
		lv.addHeaderView(v);
	}

	public AbsListView.OnScrollListener myonscrolllistener(){
		return new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		};
	}
}
