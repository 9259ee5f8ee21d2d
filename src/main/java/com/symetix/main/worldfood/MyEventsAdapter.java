/*
 * Lists cursor rows of two kinds, header rows whose spid column holds "-1" and item rows, filtered
 * by a search string while hiding headers left with no matching item. mycount, run by the
 * constructor and by reset, fills the shared match, type and events arrays and cnt. getView,
 * myposition and isEnabled then turn a list position into a cursor row by counting matched rows.
 * getView fills row views through Setter from same-numbered cursor columns and toggles the header
 * and item parts of the layout. In favorite mode a delete button reports the row's event id to
 * FavoritesDeleteListener.
 */
package com.symetix.main.worldfood;

import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symetix.main.androidlib.database.DataSetType;
import com.symetix.main.androidlib.database.IGetter;
import com.symetix.main.androidlib.database.Setter;
import com.symetix.main.androidlib.engine.Finder;
import com.symetix.main.androidlib.megacontrols.lists.ListMegaAdapter;

import java.util.ArrayList;

public class MyEventsAdapter extends ListMegaAdapter{


	public MyEventsAdapter(int spid, String filter, Context context, int layout, SQLiteCursor cursor,DataSetType types[],
			int ids[], int part_ids[], int specid1, int specid2, int specid3,int specid4,IGetter getter) {
		super(spid,filter,context,layout,cursor,types,ids,part_ids,specid1,specid2,specid3,specid4,getter);
		// Called with the context here, while getView later uses the no-argument getInstance().
		Setter.getInstance(context);
		this.specid1 = specid1;
		this.specid2 = specid2;
		this.specid3 = specid3;
		this.specid4 = specid4;
		this.spid = spid;
		this.filter = filter;
		this.context = context;
		this.layout = layout;
		if(this.cursor != null)
			this.cursor.close();
		this.cursor = cursor;
		this.types = types;
		this.ids = ids;
		this.part_ids = part_ids;
		this.getter = getter;
		// Counted last, since mycount reads the cursor, spid and filter set above.
		cnt = mycount();
		
		// Shared by all delete buttons; it reads the Event from the button's tag and needs
		// setFavoritesDeleteListener called before any click.
		listener = new View.OnClickListener() {
			
			public void onClick(View v) {
				Object o = v.getTag();
				if (o instanceof Event) {
					Event e = (Event) o;
					mFavoritesDeleteListener.onDeleteClicked(e.ev_id);
				}
			}
		};
	}

	/**
	 * The constructor above with spec ids 0.
	 */
	public MyEventsAdapter(int spid, String filter, Context context, int layout, SQLiteCursor cursor,
			DataSetType[] types, int[] ids, int[] part_ids, IGetter getter) {
		this(spid,filter,context,layout,cursor,types,ids,part_ids,0,0,0,0,getter);
	}

	/**
	 * views holds the ids views, then the part_ids views, then each nonzero spec view, in that
	 * order; getView reads them by those indexes.
	 */
	static class ViewHolder {
		ArrayList<View> views;
		ViewHolder() {
			views = new ArrayList<View>();
		}
	}
	
	int spid;
	public int layout;
	public IGetter getter;
	public Context context;
	public SQLiteCursor cursor;
	public int ids[];
	int cnt;
	public int part_ids[];
	int specid1 = 0;
	int specid2 = 0;
	int specid3 = 0;
	int specid4 = 0;
	public int cnt1 = 0;
	int allcnt;
	com.symetix.main.androidlib.database.ImageLoader imageloader;
	public DataSetType types[];
	String filter;
	/**
	 * match marks rows shown under the current filter, and type marks item rows (true) against
	 * header rows; both are indexed by cursor row.
	 */
	boolean match[];
	boolean type[];
	
	ArrayList<Event> events = new ArrayList<Event>();
	boolean isFavoriteMode = false;
	private FavoritesDeleteListener mFavoritesDeleteListener;
	private View.OnClickListener listener;


	public void setFavoritesDeleteListener(FavoritesDeleteListener favoritesDeleteListener) {
		mFavoritesDeleteListener = favoritesDeleteListener;
	}

	public void setFavoriteMode(boolean favoriteMode) {
		this.isFavoriteMode = favoriteMode;
	}
	
	public void setImgLoader(com.symetix.main.androidlib.database.ImageLoader im){
		imageloader = im;
	}
	
	/**
	 * The leading space gives an empty filter length 1, which mycount's length test treats as no
	 * filter, so reset("") shows every row.
	 */
	public void reset(String filter)
	{
		this.filter = " " + filter.toLowerCase();
		cnt = mycount();
	}
	
	/**
	 * Returns the number of shown rows; with a null cursor it returns 0 and leaves match and type
	 * as they were.
	 */
	public int mycount()
	{
		if(cursor!=null)
		{
			allcnt = cursor.getCount();
			match = new boolean[allcnt];
			type = new boolean[allcnt];
			cursor.moveToFirst();
			int searchColumn = cursor.getColumnIndex("search");
			int visibleCount = 0;
			events.clear();
			for(int i=0; i<allcnt; i++)
			{
				// one event per cursor row, headers included, so getView finds a row's event by
				// its cursor position
				Event e = new Event();
				e.ev_id = cursor.getInt(1);
				events.add(e);
				if(cursor.getString(spid).equals("-1"))
					type[i] = false;
				else {
					type[i] = true;
				}
				
				// A filter of one character or less matches every row; otherwise a row fails when
				// the cursor has no "search" column or Finder.check rejects it.
				if(	(filter.length()>1) && (
						(searchColumn == -1) || (!Finder.check(cursor.getString(searchColumn),filter))	) )
					match[i] = false;
				else
					{visibleCount++;match[i] = true;}
				cursor.moveToNext();
			}
			// a header row is shown only if at least one of its items matches
			boolean showHeader = false;
			// Counting restarts here, and each header's first-pass match is overwritten. Example:
			// header, item(no), item(yes), header, item(no) gives visibleCount = 2 and hides the second
			// header.
			visibleCount = 0;
			for(int i=match.length-1; i >= 0;i--)
			{
				if(type[i])
				{
					if(match[i])
					{
						visibleCount++;
						showHeader = true;
					}
				}
				else
				{
					if(showHeader) visibleCount++;
					match[i] = showHeader;
					showHeader = false;
				}
			}
			Log.d("LIST",visibleCount+"");
			return visibleCount;
		}
		allcnt = 0;
		return 0;
	
	}
	
	
	/**
	 * Moves the cursor to the pos-th shown row by counting true entries in match. Example: match
	 * {false, true, true} with pos 1 stops at k = 3, so the cursor goes to row 2. pos must be
	 * below cnt, or k runs past the array.
	 */
	public void myposition(int pos)
	{
		int i=0;
		int k=0;
		cursor.moveToFirst();
		do
		{
			if(match[k++]) i++;
		}
		while(i != pos+1);
		cursor.moveToPosition(k-1);
	}
	
	public int getCount() {
		return cnt;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	private View newView(Context context, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
	 	return layoutInflater.inflate(layout, parent,false);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		MyEventsAdapter.ViewHolder holder;
		String temp;
		
		if (convertView == null) {
			view = newView(context, parent);
			holder = new MyEventsAdapter.ViewHolder();

			for (int viewId : ids) {
				View viewtoset = view.findViewById(viewId);
				holder.views.add(viewtoset);
			}

			for (int viewId : part_ids) {
				View viewtoset = view.findViewById(viewId);
				holder.views.add(viewtoset);
			}

			if (specid1 != 0) {
				View viewtoset = view.findViewById(specid1);
				holder.views.add(viewtoset);
			}
			if (specid2 != 0) {
				View viewtoset = view.findViewById(specid2);
				holder.views.add(viewtoset);
			}
			if (specid3 != 0) {
				View viewtoset = view.findViewById(specid3);
				holder.views.add(viewtoset);
			}
			if (specid4 != 0) {
				View viewtoset = view.findViewById(specid4);
				holder.views.add(viewtoset);
			}
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (MyEventsAdapter.ViewHolder) view.getTag();
		}

		myposition(position); //защита от дуракаства
		// Saved before the neighbour lookups below move the cursor, since the delete button's
		// Event is taken from this row.
		int row = cursor.getPosition();
		temp = cursor.getString(spid);
		String temp2;
		temp2 = cursor.getString(5);
		// Header row: views 0 to spid-1 take the same-numbered columns, except that view 1 shows
		// allcnt-2 when column 5 holds "1000".
		if (temp.equals("-1")) {
			for (int i = 0; i < spid; i++) {
				View viewtoset = holder.views.get(i);
				if (types[i] != DataSetType.FAKE) {
					try {
						if (temp2.equals("1000") && i==1) {
							Setter.getInstance().set(allcnt-2 + "", viewtoset, types[i], getter, imageloader);
						} else {
							Setter.getInstance().set(cursor.getString(i), viewtoset, types[i], getter, imageloader);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			 // Header rows show the second-to-last part_ids view and hide the last one; item rows
			 // do the opposite.
			 View hiddenView = holder.views.get(ids.length+part_ids.length-1-0);
			hiddenView.setVisibility(View.GONE);

			View shownView = holder.views.get(ids.length+part_ids.length-1-1);
			shownView.setVisibility(View.VISIBLE);

		} else {
			// Item row: views spid to ids.length-1 take the same-numbered cursor columns.
			for (int i = spid; i < ids.length; i++) {
				View viewtoset = holder.views.get(i);

				if (types[i] != DataSetType.FAKE) {
					try {
						Setter.getInstance().set(cursor.getString(i),
								viewtoset, types[i], getter, imageloader);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			View hiddenView = holder.views.get(ids.length+part_ids.length-1-1);
			hiddenView.setVisibility(View.GONE);
			
			
			View shownView = holder.views.get(ids.length+part_ids.length-1-0);
			shownView.setVisibility(View.VISIBLE);
			
			
			
			if(specid1!=0)
			{
				// определяет, показывать ли названив перед проектом
				int id_prev = -1;
				// Looks at the previous shown row; at position 0 or after a header (value -1) the
				// view four from the end is shown and the one three from the end hidden, otherwise
				// the reverse. parseInt needs the spid column to hold a number.
				if (position > 0) {
					myposition(position - 1);
					temp = cursor.getString(spid);
					id_prev = Integer.parseInt(temp);
				} 
				
				if (id_prev == -1) {
					holder.views.get(holder.views.size()-4).setVisibility(View.VISIBLE);
					holder.views.get(holder.views.size()-3).setVisibility(View.GONE);
				} else {
					holder.views.get(holder.views.size()-4).setVisibility(View.GONE);
					holder.views.get(holder.views.size()-3).setVisibility(View.VISIBLE);
				}
			}
			
			if(specid3!=0)
			{
				// определяет, показывать ли разделитель
				int id_next = -1;
				// The same test on the next shown row toggles the last two views; the last row
				// counts as followed by a header.
				if (position < cnt-1) {
					myposition(position + 1);
					temp = cursor.getString(spid);
					id_next = Integer.parseInt(temp);
				} 
				
				if (id_next == -1) {
					holder.views.get(holder.views.size()-2).setVisibility(View.GONE);
					holder.views.get(holder.views.size()-1).setVisibility(View.VISIBLE);
				} else {
					holder.views.get(holder.views.size()-2).setVisibility(View.VISIBLE);
					holder.views.get(holder.views.size()-1).setVisibility(View.GONE);
				}
			}
		}
		// Tag and listener are set in both modes so a recycled view carries the Event of its
		// current row.
		if (isFavoriteMode) {
			View v = view.findViewById(R.id.del_button);
			v.setVisibility(View.VISIBLE);
			v.setTag(events.get(row));
			v.setOnClickListener(listener);
		} else {
			View v = view.findViewById(R.id.del_button);
			v.setVisibility(View.GONE);
			v.setTag(events.get(row));
			v.setOnClickListener(listener);
		}
		return view;
	}

	/**
	 * Only ev_id is filled, from cursor column 1.
	 */
	public class Event {
		int ev_id;
		String name;
		String description;
	}
	
	@Override
	public boolean isEnabled(int position)
	{
		Log.d("LIST",position+" "+type[position]);
		int row = 0;
		// stops on the position-th shown row, passing the hidden rows before it
		while(position > 0 || !match[row])
		{
			position -= match[row++] ? 1 : 0;
		}
		Log.d("LIST",row+" "+type[row]+"!");
		// Item rows report true and header rows false.
		return type[row];
	}
	public boolean areAllItemsEnabled()
	{
		// False because header rows are disabled through isEnabled.
		return 	false;
	}
	
	 public interface FavoritesDeleteListener {
			void onDeleteClicked(int eventId);
	}

	
}
