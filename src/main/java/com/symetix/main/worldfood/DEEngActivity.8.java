package com.symetix.main.worldfood;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteCursor;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import com.symetix.main.androidlib.controls.Controller;
import com.symetix.main.androidlib.database.DataBaseSupporter;
import com.symetix.main.androidlib.database.DataSetType;
import com.symetix.main.androidlib.database.Setter;
import com.symetix.main.androidlib.megacontrols.DisplayControl;
import com.symetix.main.androidlib.megacontrols.HeaderPanel;
import com.symetix.main.androidlib.megacontrols.lists.ListMegaAdapter;
import com.symetix.main.androidlib.megacontrols.lists.MegaList;
import com.symetix.main.deeng.sql.SelectDestIdByEventId;
import com.symetix.main.deeng.sql.SelectFavoriteCompanies;
import com.symetix.main.deeng.sql.SelectFavoriteEvents;

public class DEEngActivity extends FragmentActivity
{

	/**
	 * Used as a folder name under MAINDIR + MAPSDIR, and the same literal is repeated inside
	 * sendMail's link, so changing this value does not change that link.
	 */
	static String		MAINMALLNAME	= "M3G352LQLC";

	String				MAINDIR;

	Context				maincnt;

	String				DB_NAME				= "db.ru";
	
	String MAPSDIR;
	
	HeaderPanel headerPanel;
	DisplayControl maindisplaycontrol;
	MegaList spisok_mega_list;

	ScreenHolder screenholder = new ScreenHolder();

	private DataBaseSupporter	myDbHelper;
	
	/**
	 * Built when the activity object is constructed, before any lifecycle callback runs.
	 */
	Controller control = new Controller(this, myR);

	public void doInitAtAsyncTask()
	{
		InitAsyncTask myasybctask = new InitAsyncTask();
		myasybctask.ctx = maincnt;
		myasybctask.execute();

	}

	public void clearNavHistory()
	{

		screenholder.cleartoroot();

	}

	/**
	 * Closes any previous helper first, so there is only one open database at a time.
	 */
	public void opendb()
	{

		try
		{

			if (myDbHelper != null)
			{
				myDbHelper.close();
			}

			// The parts are joined with no separators, so MAINDIR and MAPSDIR must each end with
			// their own path separator.
			myDbHelper = new DataBaseSupporter(this,MAINDIR+MAPSDIR+MAINMALLNAME+"/data/", DB_NAME);

			myDbHelper.openDataBase();

		}
		catch (Exception e)
		{
			// Failures are swallowed, so afterwards myDbHelper may be a helper whose openDataBase
			// call failed.
			e.printStackTrace();
		}
	

	}

	public void downloadzip(final String zipname)
	{

		final Context ctx = this;

		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

				// The download starts only on the positive button; the negative button and
				// dismissing the dialog both leave things as they are.
				switch (which)
				{

					case DialogInterface.BUTTON_POSITIVE :

						DownloadMapTask myasybctask = new DownloadMapTask();
						myasybctask.ctx = ctx;
						myasybctask.execute(zipname);
						break;

					case DialogInterface.BUTTON_NEGATIVE :

						break;

				}

			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage((String) getResources().getText(R.string.newmapawailible)).setPositiveButton((String) getResources().getText(R.string.download), dialogClickListener).setNegativeButton((String) getResources().getText(R.string.nodownload), dialogClickListener).show();
		
	}



	
	public void refreshlist_schedule(SQLiteCursor scur)
	{

		// mst and totle are matched to cursor columns by index and must have the same length as
		// the query's column list. A FAKE column is not shown and has 0 as its view id.
		DataSetType[] mst;

		mst = new DataSetType[7];

		mst[0] = DataSetType.STRING_TO_CUTE_DATE; // datetime
		mst[1] = DataSetType.FAKE; // ev_id
		mst[2] = DataSetType.STRING_TO_TEXTVIEW_SIMPLE; // time
		mst[3] = DataSetType.STRING_TO_TEXTVIEW_SIMPLE;// name
		mst[4] = DataSetType.FAKE; // plan_type
		mst[5] = DataSetType.FAKE; // plan_entity_id
		mst[6] = DataSetType.STRING_TO_TEXTVIEW_SIMPLE; //main company name

		int[] totle =
				{ R.id.list_item_schedule_part1_tv_date, 0, R.id.list_item_schedule_part2_tv_time, R.id.list_item_schedule_part2_tv_title, 0, 0, R.id.list_item_schedule_part2_tv_main_name};

		int[] isarr =
				{ R.id.list_item_schedule_part1, R.id.list_item_schedule_part2};

		String dir_2 = MAINDIR+MAPSDIR+MAINMALLNAME;
		dir_2 = dir_2 + "/data/icons/";

		GetterImgLocal myimgsetter = new GetterImgLocal(dir_2);

		ListMegaAdapter m = new ListMegaAdapter(1, "", DEEngActivity.this, R.layout.list_item_schedule,
				scur, mst, totle, isarr, myimgsetter);

		spisok_mega_list.setVisibility(View.VISIBLE);
		spisok_mega_list.setListAdapter(m);

		spisok_mega_list.lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos, long lp)
			{
				ListMegaAdapter malist = ((ListMegaAdapter) ((AdapterView<?>) arg0).getAdapter());
				
				malist.myposition(pos);
				
				String datetime = malist.cursor.getString(0);
				try {
					// If the date cannot be reformatted, datetime keeps the raw column value.
					datetime = Setter.getInstance().getDate(datetime);
				} catch (Exception e) {
					e.printStackTrace();
				}

				String name_id = malist.cursor.getString(1);
				// Column 1 must hold a numeric ev_id, otherwise parseInt throws inside the click
				// handler.
				Integer ev_id = Integer.parseInt(name_id);
				String ev_name = malist.cursor.getString(2);

				DEEngActivity.writelog("userEvent|listitemselect|schedule|" + headerPanel.getName() + "|" +ev_name );

				// destination of the event, -1 if it has none
				String dest_id = "-1";
				try
				{
					// This cursor hides the method's scur parameter inside the handler.
					SQLiteCursor scur = myDbHelper.select(new SelectDestIdByEventId(ev_id));

					// On an empty result, getString throws and the catch keeps dest_id at "-1".
					scur.moveToFirst();

					dest_id = scur.getString(0);

				}
				catch (Exception e)
				{
				}

				int did = Integer.parseInt(dest_id );
				
				// Only one of the two positions is set, and the other is set to -1, before
				// initUpandDown, so up/down navigation follows the list that was clicked.
				current_schedule_position = pos;
				current_company_position = -1;
				initUpandDown();
				setmode(MyCModes.M_SCHEDULE_INFO,datetime,did,ev_id);

			}
		});

	}
	
	
	
	int current_company_position = -1;
	int current_schedule_position = -1;

	public void refreshlist_fav_schedule(SQLiteCursor scur, final int mode)
	{


		DataSetType[] mst;

		// Same columns as the full schedule but without the main company name, so both arrays have
		// 6 entries.
		mst= new DataSetType[6];

		mst[0] = DataSetType.STRING_TO_CUTE_DATE; // datetime
		mst[1] = DataSetType.FAKE; // ev_id
		mst[2] = DataSetType.STRING_TO_TEXTVIEW_SIMPLE; // time
		mst[3] = DataSetType.STRING_TO_TEXTVIEW_SIMPLE;// name
		mst[4] = DataSetType.FAKE; // plan_type
		mst[5] = DataSetType.FAKE; // plan_entity_id

		int[] totle =
				{ R.id.list_item_schedule_part1_tv_date, 0, R.id.list_item_schedule_part2_tv_time, R.id.list_item_schedule_part2_tv_title, 0, 0};

		int[] isarr =
				{ R.id.list_item_schedule_part1, R.id.list_item_schedule_part2};
		
		String dir_2 = MAINDIR+MAPSDIR+MAINMALLNAME;


		dir_2 = dir_2 + "/data/icons/";

		GetterImgLocal myimgsetter = new GetterImgLocal(dir_2);

		MyEventsAdapter m = new MyEventsAdapter(1, "", DEEngActivity.this, R.layout.list_item_schedule,
				scur, mst, totle, isarr, 0, 0, 0, 0, myimgsetter);
				
		if(mode == 1) m.setFavoriteMode(true);
		

		spisok_mega_list.setVisibility(View.VISIBLE);
		spisok_mega_list.setListAdapter(m);
		
		
		m.setFavoritesDeleteListener(new MyEventsAdapter.FavoritesDeleteListener() {
			
			@Override
			public void onDeleteClicked(int id) {
				
				// id is an int, so concatenating it cannot add further SQL text.
				myDbHelper.exec("DELETE FROM ev_fav WHERE ev_id="+id);
				
				SQLiteCursor mcur = myDbHelper.select(new SelectFavoriteEvents());

				mcur.moveToFirst();
				
				// Rebuilds the whole list with mode 1, so favorite mode stays on after a deletion.
				refreshlist_fav_schedule(mcur,1);
				
			}
		});

		spisok_mega_list.lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos, long lp)
			{
				ListMegaAdapter malist = ((ListMegaAdapter) ((AdapterView<?>) arg0).getAdapter());
				
				malist.myposition(pos);
				String name_id = malist.cursor.getString(1);
				Integer ev_id = Integer.parseInt(name_id);
				String ev_name = malist.cursor.getString(2);

				DEEngActivity.writelog("userEvent|listitemselect|schedule|" + headerPanel.getName() + "|" +ev_name );

				// destination of the event, -1 if it has none
				String dest_id = "-1";
				try
				{
					SQLiteCursor scur = myDbHelper.select(new SelectDestIdByEventId(ev_id));

					scur.moveToFirst();

					dest_id = scur.getString(0);

				}
				catch (Exception e)
				{
				}

				int did = Integer.parseInt(dest_id );
				
				current_schedule_position = pos;
				current_company_position = -1;
				initUpandDown();
				// Unlike the full schedule, this passes the event name where the full schedule
				// passes the date.
				setmode(MyCModes.M_SCHEDULE_INFO,ev_name,did,ev_id);

			}
		});

	}
	
	
	public void refreshlist_company_list(SQLiteCursor scur, final int mode)
	{

		MyAdapter m = new MyAdapter(maincnt, scur);
				
		
		if(mode == 1) m.setFavoriteMode(true);

		spisok_mega_list.setVisibility(View.VISIBLE);
		spisok_mega_list.setListAdapter(m);
		
		m.setFavoritesDeleteListener(new MyAdapter.FavoritesDeleteListener() {
			
			@Override
			public void onDeleteClicked(int id) {
				
				myDbHelper.exec("DELETE FROM comp_fav WHERE comp_id="+id);
				
				SQLiteCursor mcur = myDbHelper.select(new SelectFavoriteCompanies());

				mcur.moveToFirst();
				
				refreshlist_company_list(mcur,1);
				
			}
		});
		spisok_mega_list.lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id)
			{
				MyAdapter unitadapter = ((MyAdapter) ((AdapterView<?>) arg0).getAdapter());

				// position indexes the adapter's company list directly, so the list must be in
				// display order.
				MyAdapter.Company comp = (MyAdapter.Company) unitadapter.getCompaniesList().get(position);
				
				current_company_position = position;
				current_schedule_position = -1;
				initUpandDown();
				setmode(MyCModes.M_COMPANY_INFO,comp.name,comp.comp_id);

			}
		});

	
	}
	

	public void refreshlist_category_list(SQLiteCursor scur)
	{
		DataSetType[] mst;

		mst = new DataSetType[9];

		mst[0] = DataSetType.STRING_TO_TEXTVIEW_SIMPLE; // company_name
		mst[1] = DataSetType.STRING_TO_HEADER_TEXTVIEW_CNT; // company_cnt///Заголовок с числом в кружке
		mst[2] = DataSetType.FAKE; // comp_type
		mst[3] = DataSetType.STRING_TO_TEXTVIEW_CNT; //tv_cnt///текст с числом в кружке
		mst[4] = DataSetType.FAKE; // place_type
		mst[5] = DataSetType.STRING_TO_TEXTVIEW_SIMPLE; // company_name///просто текст
		mst[6] = DataSetType.STRING_TO_TEXTVIEW_MEDIUM; //tv_pavilion///просто текст
		mst[7] = DataSetType.FAKE; // dest_id
		mst[8] = DataSetType.STRING_TO_IMAGEVIEW_POPULAR;

		int[] totle =
				{ R.id.list_item_category_list_part1_tv_date, R.id.list_item_category_list_part1_tv_cnt, 0, R.id.list_item_category_list_part2_tv_cnt, 0, R.id.list_item_category_list_part2_tv_name, R.id.list_item_category_list_part2_tv_pavilion, 0, R.id.list_item_category_list_part2_iv_logo 

				};

		int[] isarr =
				{ R.id.list_item_category_list_part1, R.id.list_item_category_list_part2 };
	
		String dir_2 = MAINDIR+MAPSDIR+MAINMALLNAME;
		dir_2 = dir_2 + "/data/icons/";

		GetterImgLocal myimgsetter = new GetterImgLocal(dir_2);

		ListMegaAdapter m = new ListMegaAdapter(2, "", DEEngActivity.this, R.layout.list_item_category_list,
				scur, mst, totle, isarr, myimgsetter);

		spisok_mega_list.setVisibility(View.VISIBLE);
		spisok_mega_list.setListAdapter(m);

		spisok_mega_list.lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos, long lp)
			{
				ListMegaAdapter malist = ((ListMegaAdapter) ((AdapterView<?>) arg0).getAdapter());
				

				Integer id;

				malist.myposition(pos);
				String text1 = malist.cursor.getString(2);// comp_type
				// Column 2 is parsed for every row before place_type is checked, so it must be
				// numeric in every row.
				id = Integer.parseInt(text1);
				String text = malist.cursor.getString(0);
				
				DEEngActivity.writelog("userEvent|listitemselect|categorylist|" + headerPanel.getName() + "|" +text );

				text = malist.cursor.getString(2);// comp_type
				String place_type = malist.cursor.getString(4);// place_type

				// place_type "6" opens the nested category, "4" or "2" opens company info, and "0"
				// opens a search of all companies. Any other value ignores the click.
				if (place_type.equals("6"))
				{
					text1 = malist.cursor.getString(5); // real name

					setmode(MyCModes.M_CATEGORY_LIST, id, text1);

				}
				else if ((place_type.equals("4")) || (place_type.equals("2")))
				{
					int dest_id_int;

					// The destination id comes from column 7 on the map panel and from column 2
					// otherwise.
					if(maindisplaycontrol.getCurrentPanel().equals(MyCModes.SC_MAP))
					{
						String dest_id = malist.cursor.getString(7); // dest id
						dest_id_int = Integer.parseInt(dest_id);

						text1 = malist.cursor.getString(5); // company name
					}
					else
					{
						String dest_id = malist.cursor.getString(2); // dest id
						dest_id_int = Integer.parseInt(dest_id);
						text1 = malist.cursor.getString(5); // company name
					}
					
					current_company_position = pos;
					current_schedule_position = -1;
					initUpandDown();
					setmode(MyCModes.M_COMPANY_INFO,getResources().getString(R.string.catalog),dest_id_int);
				}
				else if (place_type.equals("0"))
				{
					setmode(MyCModes.M_POISK, (String) getResources().getText(R.string.allcompanies), 0, "");

				}

			}
		});

	}

	public void refreshlist_global_members_list(SQLiteCursor scur, final int mode, final String title)
	{

		GlobalSearchAdapter ad = new GlobalSearchAdapter(this, scur);

		spisok_mega_list.setVisibility(View.VISIBLE);
		spisok_mega_list.setListAdapter(ad);

		spisok_mega_list.lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
			{
				GlobalSearchAdapter myglobaladp = ((GlobalSearchAdapter) ((AdapterView<?>) arg0).getAdapter());

				GlobalSearchAdapter.GlobalSearchData data = myglobaladp.getDataItem(pos);

				// Rows with no snippet do nothing when clicked.
				if (data.snippet != null)
				{
					
					// Items of any other type still reach initGlobalUpandDown but open no screen.
					initGlobalUpandDown(pos);

					if (data.type == 0)
					{// компания-список мероприятий
						setmode(MyCModes.M_COMPANY_INFO, getResources().getString(R.string.catalog), data.id);
					
						// The up/down handlers are set again after each setmode call, replacing
						// any earlier handlers with navigation through the global results.
						headerPanel.findViewById(R.id.alib_header_panel_btn_up).setOnClickListener(btn_global_up_click());
						headerPanel.findViewById(R.id.alib_header_panel_btn_down).setOnClickListener(btn_global_down_click());
					}

					if (data.type == 1)
					{//мероприятие
						// -1 is the same "no destination" value that the schedule lists use.
						setmode(MyCModes.M_SCHEDULE_INFO, "",-1, data.id);
						
						headerPanel.findViewById(R.id.alib_header_panel_btn_up).setOnClickListener(btn_global_up_click());
						headerPanel.findViewById(R.id.alib_header_panel_btn_down).setOnClickListener(btn_global_down_click());
					}

					if (data.type == 2)
					{//компания-инфо
						setmode(MyCModes.M_COMPANY_INFO, getResources().getString(R.string.menu_info), data.id);
						
						headerPanel.findViewById(R.id.alib_header_panel_btn_up).setOnClickListener(btn_global_up_click());
						headerPanel.findViewById(R.id.alib_header_panel_btn_down).setOnClickListener(btn_global_down_click());
						
					}

				}

			}

		});

	}

	public void refreshlist_members_list(SQLiteCursor scur, final int actionmode, final String title)
	{

		DataSetType[] mst;

		mst = new DataSetType[7];

		mst[0] = DataSetType.STRING_TO_TEXTVIEW_SIMPLE; //no number///просто текст
		mst[1] = DataSetType.STRING_TO_HEADER_TEXTVIEW_CNT; // company_cnt///Заголовок с числом в кружке
		mst[2] = DataSetType.STRING_TO_TEXTVIEW_SIMPLE; // company_name///просто текст
		mst[3] = DataSetType.FAKE; // comp_id
		mst[4] = DataSetType.STRING_TO_TEXTVIEW_MEDIUM; //tv_pavilion///просто текст
		mst[5] = DataSetType.FAKE; // dest_id
		mst[6] = DataSetType.STRING_TO_IMAGEVIEW_POPULAR;

		int[] totle;
		// Indices 3 and 5 keep Java's default 0, which marks the FAKE columns.
		totle = new int[7];

		totle[0] = R.id.list_item_category_list_part1_tv_date;
		totle[1] = R.id.list_item_category_list_part1_tv_cnt;
		totle[2] = R.id.list_item_category_list_part2_tv_name;
		totle[4] = R.id.list_item_category_list_part2_tv_pavilion;
		totle[6] = R.id.list_item_category_list_part2_iv_logo;

		int[] isarr =
				{ R.id.list_item_category_list_part1, R.id.list_item_category_list_part2 };
		
		String dir_2 = MAINDIR+MAPSDIR+MAINMALLNAME;

		dir_2 = dir_2 + "/data/icons/";

		GetterImgLocal myimgsetter = new GetterImgLocal(dir_2);

		ListMegaAdapter m = new ListMegaAdapter(2, "", DEEngActivity.this, R.layout.list_item_category_list,
				scur, mst, totle, isarr, myimgsetter);

		spisok_mega_list.setVisibility(View.VISIBLE);
		spisok_mega_list.setListAdapter(m);

		spisok_mega_list.lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos, long lp)
			{
				ListMegaAdapter malist = ((ListMegaAdapter) ((AdapterView<?>) arg0).getAdapter());

				malist.myposition(pos);
				String text1 = malist.cursor.getString(1);
				String text = malist.cursor.getString(2);

				// Column 1 is parsed even when actionmode is 0, so it must be numeric in every
				// row.
				Integer intval = Integer.parseInt(text1);

				// actionmode 0 shows company info using the dest_id in column 5. Any other mode
				// passes the column 1 value to setfromtoatform and then shows the map on the
				// current floor.
				if (actionmode == 0)
				{//полная информация,включая логотип
					intval = malist.cursor.getInt(5);

					setmode(MyCModes.M_COMPANY_INFO , text, intval);

				}
				else
				{
					setfromtoatform(actionmode, intval);
					int floornum = control.mapdata.getCurrentFloorNum();
					setmode(MyCModes.M_MAP,floornum);
				}

			}
		});

		EditText et = (EditText) findViewById(R.id.filter_panel_et);
		// The filter text is set only after the list is built.
		et.setText(title);

	}

	public void sendlog(String message, int mode)
	{

		SendLogTask myasybctask = new SendLogTask();
		myasybctask.ctx = this;
		// AsyncTask takes one parameter type, so mode is sent as a string, for example 3 becomes
		// "3".
		myasybctask.execute(new String[]
			{ message, new Integer(mode).toString() });

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{

			case R.id.exit :
				myfinish();
				break;

		}

		// Returns true for every item, so no menu selection reaches the superclass.
		return true;

	}
	
	
	

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);

		return true;
	}

	
	
	private void sendMail(int comp_id, String fname, String companyName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("plain/html");
		intent.putExtra(Intent.EXTRA_SUBJECT, (String) this.getResources().getText(R.string.app_name) +": " + companyName);
		
		// The link is the site string followed by the same literal as MAINMALLNAME, then "/poi/"
		// and the id. For example, comp_id 42 gives a link ending in "/poi/42".
		intent.putExtra(
				Intent.EXTRA_TEXT, 
				Html.fromHtml("<a href=\""+
						(String) getResources().getText(R.string.moblexpo_site) + 
						"M3G352LQLC/poi/"+comp_id+"\">"+(String) getResources().getText(R.string.moblexpo_site) + 
						"M3G352LQLC/poi/"+comp_id+"</a>") 
				);
		// The chooser lets the user pick any app that accepts ACTION_SEND with this type.
		startActivity(Intent.createChooser(intent, "Select email application."));
	}
}
