/*
 * Turns global search results from a cursor into a flat list with group headers and draws it. The
 * constructor walks the cursor once, adding an entry per result and a header before the first
 * result of types 1 and 2, while counting results per type. getView tells headers from results by
 * whether snippet is null and prints each header with its count. The selected position is only
 * stored for callers.
 */
package com.symetix.main.worldfood;

import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetix.main.androidlib.megacontrols.lists.ListMegaAdapter;

import java.util.ArrayList;

public class GlobalSearchAdapter extends ListMegaAdapter {
	private SQLiteCursor cursor;
	private Context mContext;
	private int currentSelected;
	private int allCompCount;
	private int allEventCount;
	private int infoCount;
	
	private ArrayList<GlobalSearchData> list;

	public GlobalSearchAdapter(Context context, SQLiteCursor cursor) {
		super(context, cursor);
		mContext = context;
		this.cursor = cursor;

		list = new ArrayList<GlobalSearchData>();

		// The companies header is always first, even when no type 0 rows follow, in which case it
		// shows a count of 0.
		GlobalSearchData gD = new GlobalSearchData();
		gD.type = 0;
		gD.title = context.getResources().getString(R.string.allCompanyS);
		list.add(gD);

		// moveToNext starts from the cursor's current position, so a fresh cursor yields every
		// row. Column 0 holds the type; values other than 0, 1 and 2 get no header and are not
		// counted but are still listed.
		while (this.cursor.moveToNext()) {
			gD = new GlobalSearchData();
			gD.type = cursor.getInt(0);
			
			if (gD.type == 0) {
				allCompCount++;
			} else if (gD.type == 1) {
				// A header is added only on the first row of its type, so results group under it
				// only if the cursor returns rows ordered by type. Example: types 0, 1, 1 give
				// companies header, 0-row, events header, 1-row, 1-row, with counts 1 and 2.
				if (allEventCount == 0) {
					gD = new GlobalSearchData();
					gD.type = 1;
					gD.title = context.getResources().getString(R.string.allEventS);
					list.add(gD);
				}
				allEventCount++;
			} else if (gD.type == 2) {
				if (infoCount == 0) {
					gD = new GlobalSearchData();
					gD.type = 2;
					gD.title = "Info";
					list.add(gD);
				}
				infoCount++;
			}
			
			gD = new GlobalSearchData();
			gD.type = cursor.getInt(0);
			// Columns: 1 snippet, 2 id, 3 title, 4 description, 5 speakers, 6 organizers.
			gD.id = cursor.getInt(2);
			gD.snippet = cursor.getString(1);
			gD.title = cursor.getString(3);
			gD.descr = cursor.getString(4);
			gD.speakers = cursor.getString(5);
			gD.organizers = cursor.getString(6);

			list.add(gD);
		}
	}

	public GlobalSearchData getDataItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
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
		View rowView = convertView;

		if (rowView == null) {
			rowView = mInflater.inflate(
					R.layout.list_item_global_search, null);
		}

		GlobalSearchData gD;

		gD = list.get(position);

		// Headers never set snippet, so a null snippet marks a header row.
		if (gD.snippet != null) {
			rowView.findViewById(R.id.list_item_schedule_part1).setVisibility(
					View.GONE);
			rowView.findViewById(R.id.list_item_schedule_part2).setVisibility(
					View.VISIBLE);

			TextView tv = (TextView) rowView
					.findViewById(R.id.list_item_schedule_part2_tv_title);
			tv.setText(Html.fromHtml(gD.snippet));

			tv = (TextView) rowView
					.findViewById(R.id.list_item_schedule_part2_tv_time);
			tv.setText(Html.fromHtml(gD.title));
		} else {
			rowView.findViewById(R.id.list_item_schedule_part1).setVisibility(
					View.VISIBLE);
			rowView.findViewById(R.id.list_item_schedule_part2).setVisibility(
					View.GONE);

			TextView tv = (TextView) rowView
					.findViewById(R.id.list_item_schedule_part1_tv_date);

			int count = 0;
			if (gD.type == 0)
				count = allCompCount;
			if (gD.type == 1)
				count = allEventCount;
			if (gD.type == 2)
				count = infoCount;
			

			tv.setText(gD.title + "(" + count + ")");
		}

		return rowView;
	}

	public boolean isEnabled(int position) {
		return true;
	}

	public boolean areAllItemsEnabled() {
		return true;
	}

	public void setCurrentSelected(int position) {
		currentSelected = position;
	}

	public int getCurrentSelected() {
		return currentSelected;
	}

	public class GlobalSearchData {
		int id;
		int type;
		String title;
		String snippet;
		String descr;
		String speakers;
		String organizers;

	}

}
