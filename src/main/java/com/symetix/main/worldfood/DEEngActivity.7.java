package com.symetix.main.worldfood;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteCursor;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import com.symetix.main.androidlib.database.DataBaseSupporter;
import com.symetix.main.androidlib.megacontrols.DisplayControl;
import com.symetix.main.androidlib.megacontrols.HeaderPanel;
import com.symetix.main.androidlib.megacontrols.lists.ListMegaAdapter;
import com.symetix.main.androidlib.megacontrols.lists.MegaList;
import com.symetix.main.deeng.sql.SelectDestIdByEventId;
import com.symetix.main.deeng.sql.SelectScheduleInfo;
import com.symetix.main.deeng.sql.SelectSingleCompanyInfo;
import java.util.ArrayList;

/**
 * Screen that steps through companies and schedule entries with the header panel's up and down
 * buttons. Each step loads the entry's HTML page into the web view.
 */
public class DEEngActivity extends FragmentActivity {
	
	static String MAINMALLNAME = "M3G352LQLC";
	String MAINDIR;
	String MAPSDIR;
	HeaderPanel headerPanel;
	View ll_route;
	Context maincnt;
	DisplayControl maindisplaycontrol;
	private DataBaseSupporter myDbHelper;
	MegaList spisok_mega_list;
	WebView webview;
	String webViewFirstPage = "";
	/**
	 * Exactly one of these two positions is active at a time, and -1 marks the inactive one.
	 * Company mode is company >= 0 with schedule -1; schedule mode is the reverse.
	 */
	int current_company_position = -1;
	int current_schedule_position = -1;
	
	public void initUpandDown()
	{
		// The up button is greyed only at position exactly 1, in either mode.
		if(current_company_position==1 || current_schedule_position==1)
    	{
			((Button)headerPanel.findViewById(R.id.alib_header_panel_btn_up)).setEnabled(false);
			headerPanel.findViewById(R.id.alib_header_panel_btn_up).setBackgroundResource(R.drawable.browse_button_gray2);
    	}
		else
		{
			((Button)headerPanel.findViewById(R.id.alib_header_panel_btn_up)).setEnabled(true);
			headerPanel.findViewById(R.id.alib_header_panel_btn_up).setBackgroundResource(R.drawable.browse_button_up);
		}
		
		int count = 0;
		ListMegaAdapter ad = spisok_mega_list.getListAdapter();
		
		if(current_company_position>-1 && current_schedule_position==-1)
		{				
			// MyAdapter and MyEventsAdapter rows run 0..getCount()-1. Other adapters run
			// 1..getCount()-2 and are positioned through myposition. With 5 cursor rows that is
			// 0..4 versus 1..3.
			if(ad instanceof MyAdapter)
				count = ad.cursor.getCount()-1;
			else
				count = ad.cursor.getCount()-2;
			
			if(current_company_position>=count)
		    {
				headerPanel.findViewById(R.id.alib_header_panel_btn_down).setBackgroundResource(R.drawable.browse_button_gray1);
		    	((Button)headerPanel.findViewById(R.id.alib_header_panel_btn_down)).setEnabled(false);
		    }
			else
			{
				headerPanel.findViewById(R.id.alib_header_panel_btn_down).setBackgroundResource(R.drawable.browse_button_down);
		    	((Button)headerPanel.findViewById(R.id.alib_header_panel_btn_down)).setEnabled(true);	
			}
		}	
		else
		{		
			// This branch also runs when both positions are -1, so -1 is compared against the
			// schedule bound.
			ad = spisok_mega_list.getListAdapter();
			if(ad instanceof MyEventsAdapter)
				count = ad.cursor.getCount()-1;
			else
				count = ad.cursor.getCount()-2;
			if(current_schedule_position >= count)
			{
				headerPanel.findViewById(R.id.alib_header_panel_btn_down).setBackgroundResource(R.drawable.browse_button_gray1);
		    	((Button)headerPanel.findViewById(R.id.alib_header_panel_btn_down)).setEnabled(false);
		    }
			else
			{
				headerPanel.findViewById(R.id.alib_header_panel_btn_down).setBackgroundResource(R.drawable.browse_button_down);
		    	((Button)headerPanel.findViewById(R.id.alib_header_panel_btn_down)).setEnabled(true);	
			}
		}
	}
	
	public View.OnClickListener btn_header_panel_up_click()
	{
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				int pos = -1;
				ListMegaAdapter ad = spisok_mega_list.getListAdapter();				
				if(current_company_position>-1 && current_schedule_position==-1)
			    {
					current_company_position--;			    	
					if(ad instanceof MyAdapter)
						pos = 0;
					else
						pos = 1;
					// Clamps at the first row for this adapter kind and greys the up button.
					// Pressing up again at the top reloads the same entry.
					if(current_company_position<=pos)
				    {
						current_company_position = pos;	
						v.setBackgroundResource(R.drawable.browse_button_gray2);
						((Button)v).setEnabled(false);
				    }
					// After a step up there is always a row below, so the down button is
					// re-enabled.
					if(current_company_position<ad.cursor.getCount())
				    {
				    	headerPanel.findViewById(R.id.alib_header_panel_btn_down).setBackgroundResource(R.drawable.browse_button_down);
				    	((Button)headerPanel.findViewById(R.id.alib_header_panel_btn_down)).setEnabled(true);	
				    }
					if(ad instanceof MyAdapter)
						ad.cursor.moveToPosition(current_company_position);
					else
						ad.myposition(current_company_position);
					String data;
					int company_id;
					// In the map panel the cursor has another layout: column 7 holds the company
					// id and column 5 the name. Integer.parseInt throws NumberFormatException on a
					// null or non-numeric id.
					if (maindisplaycontrol.getCurrentPanel().equals(MyCModes.SC_MAP)) {
						data = ad.cursor.getString(7);
						company_id = Integer.parseInt(data);
						data = ad.cursor.getString(5);												
					}
					else {						
						if (ad instanceof MyAdapter) {
							company_id = Integer.parseInt(ad.cursor.getString(1));
							data = ad.cursor.getString(2);							
						} else {
							company_id = Integer.parseInt(ad.cursor.getString(2));
							data = ad.cursor.getString(5);
						}
					}	
					
					SQLiteCursor cursor = null;		
					cursor = myDbHelper.select(new SelectSingleCompanyInfo(company_id));
					// Assumes the company has a row; on an empty result getString(0) throws.
					cursor.moveToFirst();
					String fname = cursor.getString(0);					
					
					String str = "file:///" + MAINDIR + MAPSDIR + MAINMALLNAME + "/data/html/" + fname;
					headerPanel.setBVisible();
					webview.loadUrl(str);					
			    }				
				
				else if(current_company_position==-1 && current_schedule_position>-1)
			    {
					ad = spisok_mega_list.getListAdapter();
					current_schedule_position--;
					
					if(ad instanceof MyEventsAdapter)
						pos = 0;
					else
						pos = 1;
					
					if(current_schedule_position<=pos)
				    {
						current_schedule_position = pos;	
						v.setBackgroundResource(R.drawable.browse_button_gray2);    	
						((Button)v).setEnabled(false);
				    }
					if(current_schedule_position<ad.cursor.getCount())
					{
						headerPanel.findViewById(R.id.alib_header_panel_btn_down).setBackgroundResource(R.drawable.browse_button_down);    	    	
						headerPanel.findViewById(R.id.alib_header_panel_btn_down).setEnabled(true);
					}
					
					// Schedule rows are always positioned through myposition here, even for
					// MyEventsAdapter.
					ad.myposition(current_schedule_position);
					SQLiteCursor kk;
					String data;
					Integer schedule_id;		
					schedule_id = Integer.parseInt(ad.cursor.getString(1));
					data = ad.cursor.getString(2);				
					
					writelog("userEvent|listitemselect|schedule|" + headerPanel.getName() 
							+ "|" + data);
					
					// "-1" stays when the destination lookup throws, for example on an empty
					// result, so parseInt below always gets a number.
					String destData = "-1";
					try {
						kk = myDbHelper.select(new SelectDestIdByEventId(schedule_id));
						kk.moveToFirst();
						destData = kk.getString(0);
					} catch (Exception e) {
						
					}
					int destid = Integer.parseInt(destData);					
					SQLiteCursor cursor = null;		
					cursor = myDbHelper.select(new SelectScheduleInfo(schedule_id));
					cursor.moveToFirst();
					
					headerPanel.SetStyle(data, true, false, false, false, false);
					headerPanel.setBVisible();

					// An entry with no schedule page is skipped by repeating the step upward. The
					// call goes through this same listener with the up button as the view.
					if(cursor.getCount()>0)
					{
						String fname = cursor.getString(0);
						String str = "file:///" + MAINDIR + MAPSDIR + MAINMALLNAME + "/data/html/" + fname;
						webview.loadUrl(str);
						// Only schedule pages update this. The mail button sends the schedule page
						// shown last, or an empty name before any was shown.
						webViewFirstPage = fname;	
					}
					else
					{
						onClick(headerPanel.findViewById(R.id.alib_header_panel_btn_up));
					}
			    }				
			}
		};
	}
	
	public View.OnClickListener btn_header_panel_down_click()
	{
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				int pos = -1;
				ListMegaAdapter ad = spisok_mega_list.getListAdapter();				
				if(current_company_position>-1 && current_schedule_position==-1)
			    {
					current_company_position++;
					if(ad instanceof MyAdapter)
						pos = ad.cursor.getCount()-1;
					else
						pos = ad.cursor.getCount()-2;
					// Clamps at the last row for this adapter kind, getCount()-1 for MyAdapter and
					// getCount()-2 otherwise, and greys the down button.
					if(current_company_position >= pos)
				    {
				    	current_company_position = pos;
				    	v.setBackgroundResource(R.drawable.browse_button_gray1);
				    	((Button)v).setEnabled(false);
				    }
					
					if(current_company_position>0)
				    {
				    	headerPanel.findViewById(R.id.alib_header_panel_btn_up).setBackgroundResource(R.drawable.browse_button_up);
				    	headerPanel.findViewById(R.id.alib_header_panel_btn_up).setEnabled(true);
				    }
					if(ad instanceof MyAdapter)
						ad.cursor.moveToPosition(current_company_position);
					else
						ad.myposition(current_company_position);

					String data;
					int company_id;
					if (maindisplaycontrol.getCurrentPanel().equals(MyCModes.SC_MAP)) {
						data = ad.cursor.getString(7);
						company_id = Integer.parseInt(data);
						data = ad.cursor.getString(5);												
					}
					else {						
						if (ad instanceof MyAdapter) {
							company_id = Integer.parseInt(ad.cursor.getString(1));
							data = ad.cursor.getString(2);							
						} else {
							company_id = Integer.parseInt(ad.cursor.getString(2));
							data = ad.cursor.getString(5);
						}
					}	
					
					SQLiteCursor cursor = null;		
					cursor = myDbHelper.select(new SelectSingleCompanyInfo(company_id));
					cursor.moveToFirst();
					String fname = cursor.getString(0);					
					
					String str = "file:///" + MAINDIR + MAPSDIR + MAINMALLNAME + "/data/html/" + fname;
					headerPanel.setBVisible();
					webview.loadUrl(str);
			    }				
				
				else if(current_company_position==-1 && current_schedule_position>-1)
			    {
					ad = spisok_mega_list.getListAdapter();
					current_schedule_position++;
					
					if(ad instanceof MyEventsAdapter)
						pos = ad.cursor.getCount()-1;
					else
						pos = ad.cursor.getCount()-2;
					if(current_schedule_position >= pos)
				    {
						current_schedule_position = pos;	    	
				    	v.setBackgroundResource(R.drawable.browse_button_gray1);
				    	((Button)v).setEnabled(false);
				    }
					if(current_schedule_position>0)
					{
						headerPanel.findViewById(R.id.alib_header_panel_btn_up).setBackgroundResource(R.drawable.browse_button_up);
				    	headerPanel.findViewById(R.id.alib_header_panel_btn_up).setEnabled(true);
				    }
					
					// Unlike the up button, the down button moves a MyEventsAdapter cursor
					// directly.
					if(ad instanceof MyEventsAdapter)
						ad.cursor.moveToPosition(current_schedule_position);
					else
						ad.myposition(current_schedule_position);
					SQLiteCursor kk;
					String data;
					Integer schedule_id;		
					schedule_id = Integer.parseInt(ad.cursor.getString(1));
					data = ad.cursor.getString(2);				
					
					writelog("userEvent|listitemselect|schedule|" + headerPanel.getName() 
							+ "|" + data);
					
					String destData = "-1";
					try {
						kk = myDbHelper.select(new SelectDestIdByEventId(schedule_id));
						kk.moveToFirst();
						destData = kk.getString(0);
					} catch (Exception e) {
						
					}
					int destid = Integer.parseInt(destData);					
					SQLiteCursor cursor = null;		
					cursor = myDbHelper.select(new SelectScheduleInfo(schedule_id));
					cursor.moveToFirst();
					
					headerPanel.SetStyle(data, true, false, false, false, false);
					headerPanel.setBVisible();

					if(cursor.getCount()>0)
					{
						String fname = cursor.getString(0);
						String str = "file:///" + MAINDIR + MAPSDIR + MAINMALLNAME + "/data/html/" + fname;
						webview.loadUrl(str);
						webViewFirstPage = fname;	
					}
					else
					{
						// An entry with no schedule page is skipped by repeating the step downward
						// through this listener.
						onClick(headerPanel.findViewById(R.id.alib_header_panel_btn_down));
					}
			    }				
			}
		};
	}
	
	/**
	 * One flag serves both adapter kinds and is not reset when the list adapter changes. A press
	 * on another list therefore continues from the previous state.
	 */
	boolean isEditVisible = true;
	public View.OnClickListener btn_header_panel_edit_click()
	{
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each press toggles favourite mode on the current adapter and swaps the button
				// image. With any other adapter the press does nothing.
				if(spisok_mega_list.getListAdapter() instanceof MyAdapter)
				{
					if(isEditVisible)
					{
						v.setBackgroundResource(R.drawable.sel_button_gotovo);
						isEditVisible = false;
						
						MyAdapter mya = (MyAdapter) spisok_mega_list.getListAdapter();
						mya.setFavoriteMode(true);
						mya.notifyDataSetChanged();
					}
					else
					{
						v.setBackgroundResource(R.drawable.edit_button);
						isEditVisible = true;
						
						MyAdapter mya = (MyAdapter) spisok_mega_list.getListAdapter();
						mya.setFavoriteMode(false);
						mya.notifyDataSetChanged();
					}
				}
				
				if(spisok_mega_list.getListAdapter() instanceof MyEventsAdapter)
				{
					if(isEditVisible)
					{
						v.setBackgroundResource(R.drawable.sel_button_gotovo);
						isEditVisible = false;
						
						MyEventsAdapter mya = (MyEventsAdapter) spisok_mega_list.getListAdapter();
						mya.setFavoriteMode(true);
						mya.notifyDataSetChanged();
					}
					else
					{
						v.setBackgroundResource(R.drawable.edit_button);
						isEditVisible = true;
						
						MyEventsAdapter mya = (MyEventsAdapter) spisok_mega_list.getListAdapter();
						mya.setFavoriteMode(false);
						mya.notifyDataSetChanged();
					}
				}
			}
		};
	}
	
	public View.OnClickListener btn_header_panel_2_click()
	{
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				writelog("userEvent|buttonClick|" + headerPanel.getName() 
						+ "|\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");				
				ll_route.setVisibility(View.GONE);
				headerPanel.SetStyle((String)getResources().getText(R.string.map)
						, true, false, false, true);
			}
		};
	}
	
	public View.OnClickListener btn_header_panel_4_click()
	{
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				writelog("userEvent|buttonClick|" + headerPanel.getName() 
						+ "|\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");				
				ll_route.setVisibility(View.VISIBLE);
				// bringToFront makes the route panel draw above its siblings in the same parent.
				ll_route.bringToFront();
				headerPanel.SetStyle((String)getResources().getText(R.string.route)
						, true, true, false, false);
			}
		};
	}
	
	public View.OnClickListener btn_header_panel_5_click()
	{
		return new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) 
				    {
				        // Only the positive button acts; the negative button just closes the
				        // dialog.
				        switch (which){
				        case DialogInterface.BUTTON_POSITIVE:
				        	String fname  = webViewFirstPage;
				        	String companyName = headerPanel.getName();
				        	sendMail(0, fname, companyName);	        	
				            break;
				        }
				    }
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(maincnt);
				builder.setMessage((String)getResources().getText(R.string.sendinfo))
					.setPositiveButton((String)getResources().getText(R.string.yesyes),
							dialogClickListener)
					.setNegativeButton((String)getResources().getText(R.string.nono),
							dialogClickListener)
					.show();
			}
		};
	}
	
	public View.OnClickListener btn_header_panel_6_click() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setmode(MyCModes.M_FILTER);				
			}
		};
	}
	
	boolean rollback = false;
	public View.OnClickListener btn_header_panel_7_click() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rollback();				
			}
		};
	}
	
	public void refreshlist_infocategories(SQLiteCursor cursor)
	{
		ListView l = (ListView) findViewById(R.id.news_list);
		ArrayList<InfoCategoriesData> list = new ArrayList<InfoCategoriesData>();
		// moveToNext reads on from the cursor's current position. A fresh cursor yields every row,
		// while a moved one skips the rows already passed. Columns are 0 id, 1 name and 2
		// description.
		while (cursor.moveToNext()) {
			InfoCategoriesData d = new InfoCategoriesData();
			d.comp_id = cursor.getInt(0);
			d.name = cursor.getString(1);
			d.description = cursor.getString(2);
			list.add(d);
		}		
		InfoCategoriesAdapter ad = new InfoCategoriesAdapter(this, list);
		l.setAdapter(ad);
		l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				
				// Up/down state is set before the mode switch. Afterwards the buttons are rebound
				// to category navigation, replacing the company and schedule listeners.
				initInfoUpandDown(position);
				
				// The click position indexes list directly because the adapter is built from it.
				InfoCategoriesData d = list.get(position);				
				setmode(MyCModes.M_COMPANY_INFO, getResources().getString(R.string.menu_info), d.comp_id);
				
				headerPanel.findViewById(R.id.alib_header_panel_btn_up).setOnClickListener(
						btn_info_up_click());
				headerPanel.findViewById(R.id.alib_header_panel_btn_down).setOnClickListener(
						btn_info_down_click());
			}
	    });
	}
}
