/*
 * Shows a list of companies read once from a database cursor, each row showing the company name
 * and, in favorite mode, a delete button. The constructor copies the cursor rows into Company
 * objects, and getView binds them by list position. A shared click listener passes the tapped
 * company's id to the FavoritesDeleteListener set by the caller. setFavoriteMode only changes what
 * later getView calls draw.
 */
package com.symetix.main.worldfood;

import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetix.main.androidlib.megacontrols.lists.ListMegaAdapter;

import java.util.ArrayList;

public class MyAdapter extends ListMegaAdapter {
	ArrayList<Company> companies;
	private Context mContext;
	boolean isFavoriteMode = false;
	private FavoritesDeleteListener mFavoritesDeleteListener;
	private View.OnClickListener listener;

	public MyAdapter(Context context, SQLiteCursor cursor) {
		super(context, cursor);
		this.cursor = cursor;
		mContext = context;
		int count = cursor.getCount();
		companies = new ArrayList<Company>();
		// Reads from the cursor's current row without moving to the first one, so the cursor must
		// already sit on its first row; column 0 is the description, 1 the id, 2 the name.
		for (int i = 0; i < count; i++) {
			Company c = new Company();
			c.description = cursor.getString(0);
			c.comp_id = cursor.getInt(1);
			c.name = cursor.getString(2);
			companies.add(c);
			cursor.moveToNext();
		}
		
		// One listener serves every delete button and reads the company from the button's tag, so
		// a click before setFavoritesDeleteListener has been called throws a NullPointerException.
		listener = new View.OnClickListener() {
			
			public void onClick(View v) {
				if (v.getTag() instanceof Company) {
					Company c = (Company) v.getTag();
					mFavoritesDeleteListener.onDeleteClicked(c.comp_id);
				}
			}
		};
	}

	public ArrayList<Company> getCompaniesList() {
		return companies;
	}
	
	public int getCount() {
		return companies.size();
	}

	/**
	 * Returns the position itself, not the Company; getCompaniesList gives the data.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public void setFavoriteMode(boolean favoriteMode) {
		this.isFavoriteMode = favoriteMode;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.list_item_category_list, null);
		TextView tv = (TextView) vi.findViewById(R.id.list_item_category_list_part2_tv_name);
		vi.findViewById(R.id.list_item_category_list_part1).setVisibility(View.GONE);
		if (position < companies.size()-1) {
			vi.findViewById(R.id.list_item_category_list_iv_spec4).setVisibility(View.GONE);
		} else {
			vi.findViewById(R.id.list_item_category_list_iv_spec4).setVisibility(View.VISIBLE);
		}
		vi.findViewById(R.id.list_item_category_list_iv_spec1).setVisibility(View.GONE);
		vi.findViewById(R.id.list_item_category_list_iv_spec2).setVisibility(View.GONE);
		vi.findViewById(R.id.list_item_category_list_iv_spec3).setVisibility(View.GONE);
		vi.findViewById(R.id.list_item_category_list_iv_spec4).setVisibility(View.GONE);
		
		// Tag and listener are set in both modes so a recycled row view always carries the company
		// now shown in it.
		if (isFavoriteMode) {
			View v = vi.findViewById(R.id.del_button);
			v.setVisibility(View.VISIBLE);
			v.setTag(companies.get(position));
			v.setOnClickListener(listener);
		} else {
			View v = vi.findViewById(R.id.del_button);
			v.setVisibility(View.GONE);
			v.setTag(companies.get(position));
			v.setOnClickListener(listener);
		}

		tv.setText(companies.get(position).name);
		return vi;
	}

	public class Company {
		String name;
		String description;
		int comp_id;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	public boolean areAllItemsEnabled() {
		return true;
	}

	public interface FavoritesDeleteListener {
		void onDeleteClicked(int companyId);
	}

	public void setFavoritesDeleteListener(FavoritesDeleteListener favoritesDeleteListener) {
		mFavoritesDeleteListener = favoritesDeleteListener;
	}
	
}
