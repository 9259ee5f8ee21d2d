/*
 * Cursor-backed adapter that shows section header rows and item rows, hiding headers whose items
 * are all filtered out. A row is a header when its spid column reads "-1". mycount scans the
 * cursor into the parallel match and type arrays and returns the visible count. myposition and
 * isEnabled map a visible position back to a cursor row through match. getView binds columns to
 * the views found from ids, part_ids and the nonzero spec ids, and toggles spec views by looking
 * at neighbouring visible rows. reset rebuilds the arrays and count for a new filter.
 */
package com.symetix.main.androidlib.megacontrols.lists;

import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.symetix.main.androidlib.database.DataSetType;
import com.symetix.main.androidlib.database.IGetter;
import com.symetix.main.androidlib.database.ImageLoader;
import com.symetix.main.androidlib.database.Setter;
import com.symetix.main.androidlib.engine.Finder;

import java.util.ArrayList;

public class ListMegaAdapter extends BaseAdapter{

	public SQLiteCursor cursor = null;
	int cnt;
	public int[] ids;
	public int[] part_ids;
	public int layout;
	public Context context;
	public DataSetType[] types;
	public IGetter getter;
	public int cnt1=0;

	ImageLoader imageloader;
	int specid1=0,specid2=0,specid3=0,specid4=0;

	String filter;
	int spid;

	int allcnt,featuredcnt;
	boolean match[],type[];

	public ListMegaAdapter(int spid, String filter, Context context, int layout, SQLiteCursor cursor, DataSetType[] types, int[] id, int[] part_ids, IGetter getter) {
		this(spid,filter,context, layout, cursor, types, id, part_ids,0,0,0,0,getter);

	}
        
        public ListMegaAdapter(Context context, SQLiteCursor cursor){
            
        }

	public ListMegaAdapter(int spid, String filter, Context context, int layout, SQLiteCursor cursor, DataSetType[] types, int[] id, int[] part_ids, int specid1,int specid2,int specid3, int specid4, IGetter getter) {
		// initializes the shared Setter
		Setter.getInstance(context);
		this.specid1 = specid1;
		this.specid2 = specid2;
		this.specid3 = specid3;
		this.specid4 = specid4;
		this.spid=spid;
		this.filter=filter;
		this.context=context;
		this.layout=layout;
		if(this.cursor!=null)
			this.cursor.close();
		this.cursor=cursor;
		this.types=types;
		this.ids=id;
		this.part_ids=part_ids;
		this.getter=getter;
		cnt=mycount();
	}

	public void setImgLoader(ImageLoader ld){
		imageloader=ld;
	}
	
	public void reset(String filter){
		// The leading space makes any non-empty filter longer than 1, which is what mycount tests;
		// reset("") yields " " and shows every row.
		this.filter=" "+filter.toLowerCase();
		cnt=mycount();
	}
	
	public int mycount(){
		if(cursor!=null){
			allcnt=cursor.getCount();
			match=new boolean[allcnt];
			type=new boolean[allcnt];
			featuredcnt=0;
			int k=0;
			cursor.moveToFirst();
			int searchnum=cursor.getColumnIndex("search");
			for(int i=0;i<allcnt;i++){
				if(cursor.getString(spid).equals("-1")){
					type[i]=false;
				}else{
					type[i]=true;
					// Rows with more than nine columns count as featured when column 9 reads "2".
					if(cursor.getColumnCount()>9)
						if(cursor.getString(9).equals("2"))
							featuredcnt++;
				}
				if(filter.length()>1){
					if(searchnum==-1 || !Finder.check(cursor.getString(searchnum),filter)){
						match[i]=false;
					}else{
						match[i]=true;
						k++;
					}
				}else{
					match[i]=true;
					k++;
				}
				cursor.moveToNext();
			}

			// walk backwards: a section header is shown only if one of its rows matches
			k=0;
			boolean needflag=false;
			// Example: rows H1,A,B,H2,C with only B matching. C leaves needflag false, so H2 is
			// hidden; B sets it, so H1 is shown, giving k=2.
			for(int i=match.length-1;i>=0;i--){
				if(type[i]){
					if(match[i]){
						needflag=true;
						k++;
					}
				}else{
					if(needflag){
						k++;
					}
					match[i]=needflag;
					needflag=false;
				}
			}
			Log.d("LIST",""+k);
			
			return k;
		}else{
			allcnt=0;
		}
		return 0;
	}
	
	// moves the cursor to the pos-th matching row
	public void myposition(int pos){
		cursor.moveToFirst();
		int k=0;
		int sum=0;
		// pos must be below the visible count, or the scan runs past match. Example: match
		// {F,T,T}, pos 1 stops with k=3 and moves to row 2.
		while(true){
			if(match[k++]) sum++;
			if(sum==pos+1){
				cursor.moveToPosition(k-1);
				return;
			}
		}

	}

	@Override
	public int getCount() {
		return cnt;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private View newView(Context context,ViewGroup parent){
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		return layoutInflater.inflate(layout, parent, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View currentView=null;
		ViewHolder hldr = null; 
		if(convertView==null){
			currentView=newView(context, parent);
			hldr = new ViewHolder();
			for(int viewtoset_id: ids){
				View viewtoset=currentView.findViewById(viewtoset_id);
				hldr.views.add(viewtoset);
			}
			for(int viewtoset_id: part_ids){
				View viewtoset=currentView.findViewById(viewtoset_id);
				hldr.views.add(viewtoset);
			}
			// Spec views go last, in order 1 to 4; the size-4 to size-1 lookups below assume all
			// four ids are nonzero.
			if(specid1!=0){
				View viewtoset=currentView.findViewById(specid1);
				hldr.views.add(viewtoset);
			}
			if(specid2!=0){
				View viewtoset=currentView.findViewById(specid2);
				hldr.views.add(viewtoset);
			}
			if(specid3!=0){
				View viewtoset=currentView.findViewById(specid3);
				hldr.views.add(viewtoset);
			}
			if(specid4!=0){
				View viewtoset=currentView.findViewById(specid4);
				hldr.views.add(viewtoset);
			}
			currentView.setTag(hldr);
		} else{
			currentView=convertView;
			hldr = (ViewHolder) currentView.getTag();
		}
		// Column values are read right after this move; the neighbour checks further down move the
		// cursor again, so binding must come first.
		myposition(position);

		View viewtoset;
		
		String rowid=cursor.getString(spid);
		String temp2=cursor.getString(5);


		if(rowid.equals("-1")){
			int i=0;
			for(;i<spid;i++){
				viewtoset=hldr.views.get(i);
				if(types[i] != DataSetType.FAKE){
					
					try {
						// On a header whose column 5 reads "1000" or "-1000", view 1 shows a
						// derived count: with allcnt 10 and featuredcnt 3 these give "5" and "3".
						if(temp2.equals("1000") && i==1){
							Setter.getInstance().set(""+(allcnt-2-featuredcnt), viewtoset, types[i], getter,imageloader);
						}else if(temp2.equals("-1000") && i==1){
							Setter.getInstance().set(""+featuredcnt, viewtoset, types[i], getter,imageloader);
						}else{
							Setter.getInstance().set(cursor.getString(i), viewtoset, types[i], getter,imageloader);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			View viewtoblind;
			// The last two views of ids plus part_ids form a pair: a header shows the
			// second-to-last and hides the last, and item rows do the reverse.
			viewtoblind=hldr.views.get(ids.length+part_ids.length-1);
			viewtoblind.setVisibility(View.GONE);
			viewtoblind=hldr.views.get(ids.length+part_ids.length-1-1);
			viewtoblind.setVisibility(View.VISIBLE);
			
		}else{
			// Item rows bind only columns spid to ids.length-1; header rows bind columns below
			// spid.
			for(int i=spid;i<ids.length;i++){
				viewtoset=hldr.views.get(i);
				if(types[i] != DataSetType.FAKE){
					try {
						Setter.getInstance().set(cursor.getString(i), viewtoset, types[i], getter,imageloader);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			View viewtoblind;
			viewtoblind=hldr.views.get(ids.length+part_ids.length-1-1);
			viewtoblind.setVisibility(View.GONE);
			viewtoblind=hldr.views.get(ids.length+part_ids.length-1);
			viewtoblind.setVisibility(View.VISIBLE);
			
			if(specid1!=0){
				int id_prev=-1;
				// A first visible row, or one after a header, shows spec view 1 and hides spec
				// view 2; otherwise the reverse.
				if(position>0){
					myposition(position-1);
					id_prev=Integer.parseInt(cursor.getString(spid));
				}
				if(id_prev==-1){
					hldr.views.get(hldr.views.size()-4).setVisibility(View.VISIBLE);
					hldr.views.get(hldr.views.size()-3).setVisibility(View.GONE);
				}else{
					hldr.views.get(hldr.views.size()-4).setVisibility(View.GONE);
					hldr.views.get(hldr.views.size()-3).setVisibility(View.VISIBLE);
				}
			}
			if(specid3!=0){
				int id_next=-1;
				// Likewise spec view 4 is shown and 3 hidden on the last visible row or one
				// followed by a header.
				if(position<cnt-1){
					myposition(position+1);
					id_next=Integer.parseInt(cursor.getString(spid));
				}
				if(id_next==-1){
					hldr.views.get(hldr.views.size()-2).setVisibility(View.GONE);
					hldr.views.get(hldr.views.size()-1).setVisibility(View.VISIBLE);
				}else{
					hldr.views.get(hldr.views.size()-2).setVisibility(View.VISIBLE);
					hldr.views.get(hldr.views.size()-1).setVisibility(View.GONE);
				}
			}
			
			
			
		}



		return currentView;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		Log.d("LIST",position+" "+type[position]);
		int p=0;
		// Skips position matched rows, then moves to the next matched one. Example: match {F,T,T}
		// and position 1 end at p=2, returning type[2].
		while(position>0){
			if(match[p++]){
				position--;
			}
		}
		while(!match[p]) p++;
		Log.d("LIST",p+" "+type[p]+"!");
		return type[p];
	}

	static class ViewHolder { 
        ArrayList<View> views = new ArrayList<View>();  
    } 
}
