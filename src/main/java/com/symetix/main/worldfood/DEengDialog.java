/*
 * Shows a titled dialog that lists the rows of a database cursor by name and reports the tapped
 * row's description, name and id to a registered listener. The constructor copies the cursor rows
 * into a list of Company holders, and the adapter draws that list. Cancel simply cancels the
 * dialog.
 */
package com.symetix.main.worldfood;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class DEengDialog extends Dialog {
	Context mContext;
	ArrayList<Company> companies;

	ItemClickListener itemClickListener;

	public DEengDialog(Context context, SQLiteCursor cursor) {
		super(context);
		this.mContext = context;
		this.setTitle("WORLDFOOD");
		this.setContentView(R.layout.dialog_layout);

		ListView list = (ListView) findViewById(R.id.list);
		list.setBackgroundColor(Color.WHITE);
		list.setCacheColorHint(Color.TRANSPARENT);

		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Forwards without a null check, so setOnItemClickListener must be called before
				// the user can tap a row.
				itemClickListener.onItemClickListener(
						companies.get(position).description, companies.get(position).name,companies.get(position).comp_id);
			}
		});

		int count = cursor.getCount();
		Company mCompany;

		companies = new ArrayList<Company>();
		// Reads the current row before moving, so the caller must leave the cursor on its first
		// row; column 0 is the description, 1 the id and 2 the name.
		for (int i = 0; i < count; i++) {

			mCompany = new Company();
			mCompany.description = cursor.getString(0);
			mCompany.comp_id = cursor.getInt(1);
			mCompany.name = cursor.getString(2);
			
			companies.add(mCompany);

			cursor.moveToNext();
		}

		list.setAdapter(new MyAdapter());

		findViewById(R.id.cancelBut).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cancel();
					}
				});

	}

	/**
	 * Receives the three fields of the tapped row.
	 */
	public interface ItemClickListener {
		public void onItemClickListener(String description, String name, int comp_id);
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		itemClickListener = listener;
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return companies.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the Company; the click handler reads companies
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			// Inflates only when there is no recycled row; the text is set on every call so a
			// reused row shows the new name.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_item_dialog, null);
			}

			TextView tv = (TextView) v.findViewById(R.id.list_item);
			tv.setText(companies.get(position).name);

			return v;

		}

	}
	
	/**
	 * One cursor row as read in the constructor.
	 */
	private class Company {
		String description;
		String name;
		int comp_id;
	}

}
