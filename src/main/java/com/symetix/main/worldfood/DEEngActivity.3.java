package com.symetix.main.worldfood;
import android.content.Intent;
import android.database.sqlite.SQLiteCursor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetix.main.androidlib.bubbles.PinColors;
import com.symetix.main.androidlib.controls.Controller;
import com.symetix.main.androidlib.database.DataBaseSupporter;
import com.symetix.main.androidlib.megacontrols.DisplayControl;
import com.symetix.main.androidlib.megacontrols.Filter;
import com.symetix.main.androidlib.megacontrols.HeaderPanel;
import com.symetix.main.androidlib.megacontrols.lists.MegaList;
import com.symetix.main.deeng.sql.SelectCategoriesAndMembers;
import com.symetix.main.deeng.sql.SelectChildrenCategCnt;
import com.symetix.main.deeng.sql.SelectCompanyInfo;
import com.symetix.main.deeng.sql.SelectFavoriteCompanies;
import com.symetix.main.deeng.sql.SelectFavoriteEvents;
import com.symetix.main.deeng.sql.SelectInfoCategories;
import com.symetix.main.deeng.sql.SelectMembers;
import com.symetix.main.deeng.sql.SelectMembersForGlobalSearch;
import com.symetix.main.deeng.sql.SelectSchedule;
import com.symetix.main.deeng.sql.SelectScheduleInfo;
import com.symetix.main.deeng.sql.SelectSingleCompanyInfo;
import java.io.File;

/**
 * Single activity whose screens are switched by setmode. The back history lives in screenholder.
 */
public class DEEngActivity extends FragmentActivity {
	private ViewPager mPager;
	private PageControlView mPageControl;
	String MAINDIR;
	/**
	 * Used as a directory name in the paths to the HTML data.
	 */
	static String MAINMALLNAME = "M3G352LQLC";
	String MAPSDIR;
	ScreenHolder screenholder = new ScreenHolder();

	DisplayControl maindisplaycontrol;
	HeaderPanel headerPanel;
	View filterpanel, ll_route, ll_info;
	WebView webview;
	MegaList spisok_mega_list;
	Controller control = new Controller(this, myR);
	String webViewFirstPage = "";
	Filter filter = null;
	private DataBaseSupporter myDbHelper;
	int rootParentId;

	private boolean saveToStack = true;
	boolean isOnGlobalSearchList = false;
	/**
	 * 0 shows the main menu, and any other value shows the favourites menu in its place.
	 */
	int isFavMenuVisible = 0;
	boolean rollback = false;

	/**
	 * Switches the visible screen to md.mode and, unless suppressed, records it in screenholder.
	 * reModeData, when not null, carries the scroll position and filter text to restore on the
	 * list screens.
	 */
	public void setmode(ScreenHolder.ModeData md, ScreenHolder.ModeData reModeData) {
		// On a rollback call the current list scroll is not saved.
		if (!rollback)
			savescroll();
		// consecutive map screens share a single stack entry
		if (md.mode == MyCModes.M_MAP)
			if (screenholder.GetScreenLight().mode == MyCModes.M_MAP)
				screenholder.index--;
		// saveToStack is a one-shot flag: a caller clears it to show a screen without recording
		// it, and it is set back to true right after, so only that one call is affected.
		if (saveToStack) {
			screenholder.SetScreen(md.mode, md.params);
		}
		saveToStack = true;
		switch (md.mode) {
			case M_SPLASH:
				writelog("setmode" + "|" + "splash|");
				maindisplaycontrol.showPanel(MyCModes.SC_SPLASH);
				headerPanel.setVisibility(View.GONE);
				findViewById(R.id.tab_bar).setVisibility(View.GONE);
				break;
			case M_MENU: {
				writelog("setmode" + "|" + "mainmenu|");
				maindisplaycontrol.showPanel(MyCModes.SC_MENU);
				headerPanel.setVisibility(View.GONE);
				findViewById(R.id.tab_bar).setVisibility(View.GONE);
				if (isFavMenuVisible == 0)  {
					findViewById(R.id.menu).setVisibility(View.VISIBLE);
					findViewById(R.id.favmenu).setVisibility(View.GONE);
					if (mPager != null)
						mPager.setVisibility(View.GONE);
					mPageControl.setVisibility(View.GONE);
					findViewById(R.id.adsLayout).setVisibility(View.GONE);

					findViewById(R.id.toplayout).setVisibility(View.VISIBLE);
					findViewById(R.id.divider).setVisibility(View.VISIBLE);
					findViewById(R.id.adsLayoutMain).setVisibility(View.VISIBLE);
					findViewById(R.id.pageControlView2).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.menu).setVisibility(View.GONE);
					findViewById(R.id.toplayout).setVisibility(View.GONE);
					findViewById(R.id.divider).setVisibility(View.GONE);
					findViewById(R.id.search).setVisibility(View.GONE);
					findViewById(R.id.adsLayout).setVisibility(View.GONE);
					findViewById(R.id.adsLayoutMain).setVisibility(View.GONE);
					findViewById(R.id.pageControlView2).setVisibility(View.GONE);
					findViewById(R.id.favmenu).setVisibility(View.VISIBLE);
					setSelectedTab(0);
					if (mPager != null)
						mPager.setVisibility(View.GONE);
					mPageControl.setVisibility(View.GONE);

					// The favourite counters are re-read only when returning via rollback;
					// otherwise the labels keep the values they already show. An aggregate query
					// without GROUP BY always yields exactly one row, so moveToFirst succeeds and
					// an empty table shows 0.
					if (rollback) {
						SQLiteCursor c = myDbHelper.select("select distinct(comp_id),count(*) from comp_fav");
						if (c != null) {
							c.moveToFirst();
							RelativeLayout r = (RelativeLayout) findViewById(R.id.btn_fav_comps);
							((TextView) r.findViewById(R.id.fav_comp_tv)).setText(getResources().getString(R.string.fav_companies));
							((TextView) r.findViewById(R.id.fav_comp_cnt)).setText(""+c.getInt(1));
						}
						c = myDbHelper.select("select distinct(ev_id),count(*) from ev_fav");
						if (c != null) {
							c.moveToFirst();
							RelativeLayout r = (RelativeLayout) findViewById(R.id.btn_fav_events);
							((TextView) r.findViewById(R.id.fav_ev_tv)).setText(getResources().getString(R.string.fav_events));
							((TextView) r.findViewById(R.id.fav_ev_cnt)).setText(""+c.getInt(1));
						}
					}
				}
				break;
			}
			case M_MAP:
				// params[0] must be an Integer floor index into mapdata.floors; an index outside
				// the array throws before anything is shown.
				int floornum = (Integer) md.params[0];
				writelog("setmode" + "|" + "map|" + "\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9" + "|"
						+ control.mapdata.floors[floornum].floor_name);

				headerPanel.setVisibility(View.VISIBLE);
				setSelectedTab(3);

				maindisplaycontrol.showPanel(MyCModes.SC_MAP);
				// While the route panel is visible the header shows the route title with different
				// button flags than the plain map.
				if (ll_route.getVisibility() != View.VISIBLE) {
					headerPanel.SetStyle(
							(String) getResources().getText(R.string.map), true,
							false, false, true);
				} else {
					headerPanel.SetStyle(
							(String) getResources().getText(R.string.route),
							true, true, false, false);
				}

				// Yellow pins are cleared before the floor switch, so they do not carry over to
				// the new floor.
				control.cleanmanypins(PinColors.YELLOW);
				control.SwitchToFloor(floornum);
				TextView tv = (TextView) findViewById(R.id.tv_map_bot);
				tv.setText(control.mapdata.floors[floornum].floor_name);
				final View vv1 = findViewById(R.id.ln_zoom);
				final View vv2 = findViewById(R.id.ln_zoom2);
				// The zoom controls appear 200 ms after the panel switch and are raised above the
				// map. The second control is shown only when the map has more than one floor.
				vv2.postDelayed(new Runnable() {
					@Override
					public void run() {
						vv1.setVisibility(View.VISIBLE);
						vv1.bringToFront();
						if (control.mapdata.floors.length > 1)
							vv2.setVisibility(View.VISIBLE);
						vv2.bringToFront();
					}
				}, 200);
				break;
			case M_FILTER:
				isOnGlobalSearchList = false;
				writelog("setmode" + "|" + "filter|");
				headerPanel.setVisibility(View.VISIBLE);
				headerPanel.SetStyle(getResources().getString(R.string.filter_events), true, false, false, false, false, false, true);
				maindisplaycontrol.showPanel(MyCModes.SC_FILTER);
				break;
			case M_COMP_LIST: {
				writelog("setmode" + "|" + "categorylist|"
						+ "\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9" + " "
						+ "\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");

				maindisplaycontrol.showPanel(MyCModes.SC_SPISOK);
				headerPanel.setVisibility(View.VISIBLE);

				setSelectedTab(4);
				// params[0] is the Integer category id and params[1] the title string. The root
				// category (rootParentId) gets a different header flag.
				Integer num = (Integer) md.params[0];
				if (num.intValue() == rootParentId)
					headerPanel.SetStyle(
							(String) getResources().getString(R.string.catalog),
							true, false, true, false);
				else
					headerPanel.SetStyle(
							(String) getResources().getString(R.string.catalog),
							true, false, false, false);

				// The extra title line is hidden when the title equals the catalog label, so the
				// catalog name is not shown twice.
				if (!((String) md.params[1]).equals(getResources().getString(
						R.string.catalog))) {
					((TextView) findViewById(R.id.category_title))
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.category_title))
							.setText((String) md.params[1]);
				} else
					((TextView) findViewById(R.id.category_title))
							.setVisibility(View.GONE);

				/** Adv */
				View v = findViewById(R.id.ll_newbanners);
				if (num.intValue() == rootParentId) {
					v.setVisibility(View.GONE);
				} else {
					v.setVisibility(View.GONE);
				}

				// set adv visibility

				v.setVisibility(View.GONE);
				// Categories and companies come back in one cursor and share the headline field.
				// The allCompanyS string is passed in both the first and the last slot.
				SQLiteCursor cursor = myDbHelper
						.select(new SelectCategoriesAndMembers(num,
								(String) getResources().getText(
										R.string.allCompanyS),
								(String) getResources().getText(
										R.string.popularCompanyS),
								(String) getResources().getText(
										R.string.allCompanyS)));

				// directories and companies in one list (common field -
				// headline)
				refreshlist_category_list(cursor);

				// The show-on-map button is wired and shown only when this query returns at least
				// one row.
				cursor = myDbHelper.select(new SelectChildrenCategCnt(num));
				if (cursor.getCount() > 0) {
					findViewById(R.id.alib_header_panel_btn_showonmap)
							.setOnClickListener(btn_showall_click());
					headerPanel.setShowOnMApVisible();
				}

				// scroll is the adapter position and scroll2 the pixel offset from the top, as
				// setSelectionFromTop expects.
				if (reModeData != null) {
					spisok_mega_list.lv.setSelectionFromTop(reModeData.scroll,
							reModeData.scroll2);
				}
				filterpanel.setVisibility(View.GONE);
			}
			break;
			case M_INFO:
				writelog("setmode" + "|" + "profile|"
						+ "\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");

				maindisplaycontrol.showPanel(MyCModes.SC_INFO);
				headerPanel.setVisibility(View.VISIBLE);
				headerPanel.SetStyle(
						(String) getResources().getText(R.string.info), true,
						false, false, false);
				ll_info.setVisibility(View.GONE);
				// No separators are added between MAINDIR, MAPSDIR and MAINMALLNAME, so those
				// values must already contain them. For example "/sdcard/" + "maps/" + name +
				// "/data/html/info.html".
				String filename = "info.html";
				String path = MAINDIR + MAPSDIR + MAINMALLNAME + "/data/html/"
						+ filename;
				String fullpath = "file:///" + path;
				if ((new File(path)).exists()) {
					webview.loadUrl(fullpath);
					webViewFirstPage = filename;
				} else {
					// If the page file is missing, the screen just pushed is rolled back and a
					// short toast is shown instead.
					rollback();
					showtoast(
							(String) getResources().getText(R.string.noinfo), 0);
				}
				break;
			case M_ABOUT:
				writelog("setmode" + "|" + "profile|" + "\u00d4\u00f8\u03a9" + " "
						+ "\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");
				maindisplaycontrol.showPanel(MyCModes.SC_INFO);
				headerPanel.setVisibility(View.VISIBLE);
				headerPanel.SetStyle(
						(String) getResources().getText(R.string.about), true,
						false, false, false);
				ll_info.setVisibility(View.GONE);
				filename = "about.html";
				path = MAINDIR + MAPSDIR + MAINMALLNAME + "/data/html/"
						+ filename;
				fullpath = "file:///" + path;
				if ((new File(path)).exists()) {
					webview.loadUrl(fullpath);
					webViewFirstPage = filename;
				} else {
					rollback();
					showtoast(
							(String) getResources().getText(R.string.noinfo), 0);
				}
				break;
			// params[0] is the header title, params[1] the Integer category id, and params[2] a
			// string passed on to the list.
			case M_MEMBERS_LIST_BY_CATEGORY: {
				View v = findViewById(R.id.ll_newbanners);
				v.setVisibility(View.GONE);
				writelog("setmode" + "|" + "search|" + (String) md.params[0]);
				maindisplaycontrol.showPanel(MyCModes.SC_SPISOK);
				headerPanel.setVisibility(View.VISIBLE);
				headerPanel
						.SetStyle((String) md.params[0], true, false, false, false);

				SQLiteCursor cursor = myDbHelper.select(new SelectMembers(
						(Integer) md.params[1], (String) getResources()
						.getText(R.string.allCompanyS),
						(String) getResources().getText(
								R.string.popularCompanyS),
						(String) getResources().getText(R.string.allCompanyS)));

				refreshlist_members_list(cursor, (Integer) md.params[1],
						((String) md.params[2]));

				if (reModeData != null) {
					// The adapter is reset with the saved filter before the text is put back in
					// the field, then the scroll is restored.
					spisok_mega_list.getListAdapter().reset(reModeData.filter);
					EditText et = (EditText) findViewById(R.id.filter_panel_et);
					et.setText(reModeData.filter);
					spisok_mega_list.lv.setSelectionFromTop(reModeData.scroll,
							reModeData.scroll2);
				}

				filterpanel.setVisibility(View.VISIBLE);
			}
			break;
			// params[0] is the company name used for the log and debug output, and params[1] the
			// Integer company id. The first column of the first row is the HTML file name under
			// data/html.
			case M_COMPANY_INFO:
				writelog("setmode" + "|" + "profile|" + (String) md.params[0] + "||none");
				maindisplaycontrol.showPanel(MyCModes.SC_INFO);
				headerPanel.setVisibility(View.VISIBLE);
				Log.d("MY", "INFO: " + (String) md.params[0]);
				headerPanel.SetStyle((String) getResources().getString(
						R.string.catalog), true, false, false, false, false);

				headerPanel.setBVisible();
				headerPanel.findViewById(R.id.alib_header_panel_btn_up)
						.setOnClickListener(btn_header_panel_up_click());
				headerPanel.findViewById(R.id.alib_header_panel_btn_down)
						.setOnClickListener(btn_header_panel_down_click());
				SQLiteCursor cursor = myDbHelper.select(new SelectSingleCompanyInfo(
						(Integer) md.params[1]));
				cursor.moveToFirst();
				String filename1 = cursor.getString(0);
				fullpath = "file:///" + MAINDIR + MAPSDIR + MAINMALLNAME
						+ "/data/html/" + filename1;
				webview.loadUrl(fullpath);
				webViewFirstPage = filename1;
				break;
			case M_EVENT_LIST: {
				writelog("setmode" + "|" + "schedule|"
						+ "\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");
				maindisplaycontrol.showPanel(MyCModes.SC_SPISOK);
				findViewById(R.id.ll_newbanners).setVisibility(View.GONE);
				findViewById(R.id.category_title).setVisibility(View.GONE);
				setSelectedTab(2);
				headerPanel.setVisibility(View.VISIBLE);
				headerPanel.SetStyle(
						(String) getResources().getText(R.string.agenda), true,
						false, false, false, false, true);
				filterpanel.setVisibility(View.GONE);
				cursor = myDbHelper.select(new SelectSchedule(filter
						.getWhereCondition()));

				refreshlist_schedule(cursor);

				if (reModeData != null) {
					spisok_mega_list.lv.setSelectionFromTop(reModeData.scroll,
							reModeData.scroll2);
				}
				if (filter != null) {
					String message = filter.getWarning();
					if (message != null) {
						showtoast(message, Toast.LENGTH_LONG);
					}
				}
				break;
			}
			// params[0] is the title and may be null, in which case the header title is empty.
			// params[2] is the Integer event id.
			case M_EVENT_INFO:
				writelog("setmode" + "|" + "profile|" + (String) md.params[0] + "||event");
				maindisplaycontrol.showPanel(MyCModes.SC_INFO);
				headerPanel.setVisibility(View.VISIBLE);
				if (md.params[0] != null)
					headerPanel.SetStyle((String) md.params[0], true, false,
							false, false, false);
				else
					headerPanel.SetStyle("", true, false, false, false, false);
				headerPanel.setBVisible();
				headerPanel.findViewById(R.id.alib_header_panel_btn_up)
						.setOnClickListener(btn_header_panel_up_click());
				headerPanel.findViewById(R.id.alib_header_panel_btn_down)
						.setOnClickListener(btn_header_panel_down_click());
				cursor = myDbHelper.select(new SelectScheduleInfo(
						(Integer) md.params[2]));
				cursor.moveToFirst();
				String filename2 = cursor.getString(0);
				fullpath = "file:///" + MAINDIR + MAPSDIR + MAINMALLNAME
						+ "/data/html/" + filename2;
				webview.loadUrl(fullpath);
				webViewFirstPage = filename2;
				break;

			case M_GLOBAL_SEARCH_MEMBERS_LIST_BY_CATEGORY: {

				isOnGlobalSearchList = true;
				View v = findViewById(R.id.ll_newbanners);
				v.setVisibility(View.GONE);
				filterpanel.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.category_title))
						.setVisibility(View.GONE);
				maindisplaycontrol.showPanel(MyCModes.SC_SPISOK);
				headerPanel.setVisibility(View.VISIBLE);

				headerPanel
						.SetStyle((String) md.params[0], true, false, false, false);
				setSelectedTab(1);
				// The global member search starts with an empty search string.
				cursor = myDbHelper.select(new SelectMembersForGlobalSearch(""));
				refreshlist_global_members_list(cursor,
						(Integer) md.params[1], (String) md.params[2]);
				break;
			}
			case M_GLOBAL_SEARCH_EVENT_LIST: {
				writelog("setmode" + "|" + "schedule|"
						+ "\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");
				maindisplaycontrol.showPanel(MyCModes.SC_SPISOK);
				findViewById(R.id.ll_newbanners).setVisibility(View.GONE);
				headerPanel.setVisibility(View.VISIBLE);
				headerPanel.SetStyle(
						getResources().getString(R.string.fav), true,
						false, false, false);
				filterpanel.setVisibility(View.GONE);
				headerPanel.setEditVisible();
				// The cursor is positioned on its first row before it is handed to the list.
				SQLiteCursor c = myDbHelper.select(
						new SelectFavoriteEvents());
				c.moveToFirst();
				refreshlist_fav_schedule(c, 0);

				if (reModeData != null) {
					spisok_mega_list.lv.setSelectionFromTop(reModeData.scroll,
							reModeData.scroll2);
				}
				if (filter != null) {
					String message = filter.getWarning();
					if (message != null) {
						showtoast(message, Toast.LENGTH_LONG);
					}
				}
				break;
			}
			case M_GLOBAL_SEARCH_FAVORITE_COMPANY_LIST: {
				filterpanel.setVisibility(View.GONE);
				findViewById(R.id.ll_newbanners).setVisibility(View.GONE);
				maindisplaycontrol.showPanel(MyCModes.SC_SPISOK);
				headerPanel.setVisibility(View.VISIBLE);
				headerPanel.SetStyle(
						getResources().getString(R.string.fav), true,
						false, false, false);
				headerPanel.setEditVisible();
				findViewById(R.id.alib_header_panel_btn_showonmap)
						.setOnClickListener(btn_showall_click());
				headerPanel.setShowOnMApVisible();
				cursor = myDbHelper.select(new SelectFavoriteCompanies());
				cursor.moveToFirst();
				refreshlist_company_list(cursor, 0);
				break;
			}
			case M_GLOBAL_SEARCH_MEMBERS_COMPANY_LIST: {
				filterpanel.setVisibility(View.GONE);
				findViewById(R.id.ll_newbanners).setVisibility(View.GONE);
				maindisplaycontrol.showPanel(MyCModes.SC_SPISOK);
				headerPanel.setVisibility(View.VISIBLE);
				headerPanel
						.SetStyle((String) md.params[0], true, false, false, false);
				cursor = myDbHelper.select(new SelectCompanyInfo(
						(Integer) md.params[1]));

				cursor.moveToFirst();
				refreshlist_company_list(cursor, 0);
				break;
			}
			case M_GLOBAL_SEARCH_INFO_HTML_CATEGORY: {
				new LoadInfoData().execute();
				maindisplaycontrol.showPanel(MyCModes.SC_MENU_INFO);
				headerPanel.setVisibility(View.VISIBLE);
				headerPanel
						.SetStyle((String) md.params[0], true, false, false, false);
				setSelectedTab(0);
				break;
			}
			case M_GLOBAL_SEARCH_NEWS_CATEGORY: {
				ListView l = (ListView) findViewById(R.id.news_list);
				l.setAdapter(new EmptyAdapter());

				maindisplaycontrol.showPanel(MyCModes.SC_NEWS);
				headerPanel.setVisibility(View.VISIBLE);
				headerPanel
						.SetStyle((String) md.params[0], true, false, false, false);
				setSelectedTab(0);
				break;
			}
			case M_GLOBAL_SEARCH_ADD_MATERIAL: {
				ListView l = (ListView) findViewById(R.id.news_list);
				l.setAdapter(new EmptyAdapter());
				maindisplaycontrol.showPanel(MyCModes.SC_NEWS);
				headerPanel.setVisibility(View.VISIBLE);
				headerPanel.SetStyle(
						getResources().getString(R.string.materials), true,
						false, false, false);

				// The "type" extra matches the request code: 0 here for adding a material, 1 for
				// the participant's own materials.
				Intent LOGIN = new Intent(DEEngActivity.this,
						CustomDialog.class);
				LOGIN.putExtra("type", 0);
				startActivityForResult(LOGIN, 0);
				View v = findViewById(R.id.ll_newbanners);
				v.setVisibility(View.GONE);
				filterpanel.setVisibility(View.GONE);
				break;
			}
			case M_GLOBAL_SEARCH_MY_MATERIALS: {
				Intent LOGIN = new Intent(DEEngActivity.this,
						CustomDialog.class);
				LOGIN.putExtra("type", 1);
				startActivityForResult(LOGIN, 1);
				View v = findViewById(R.id.ll_newbanners);
				v.setVisibility(View.GONE);
				maindisplaycontrol.showPanel(MyCModes.SC_INFO);
				headerPanel.setVisibility(View.VISIBLE);
				headerPanel
						.SetStyle(
								getResources().getString(
										R.string.participants), true, false,
								false, false);
				filterpanel.setVisibility(View.GONE);
				break;
			}
			case M_INFOCATEGORIES: {
				View v = findViewById(R.id.ll_newbanners);
				v.setVisibility(View.GONE);
				findViewById(R.id.newsprogressBar)
						.setVisibility(View.GONE);
				filterpanel.setVisibility(View.GONE);
				maindisplaycontrol.showPanel(MyCModes.SC_NEWS);
				headerPanel.setVisibility(View.VISIBLE);
				headerPanel
						.SetStyle((String) md.params[0], true, false, false, false);
				// params[1] goes through toString and parseInt, so it may be an Integer or a digit
				// string. Anything non-numeric throws NumberFormatException.
				SQLiteCursor c = myDbHelper
						.select(new SelectInfoCategories(Integer
								.parseInt(md.params[1].toString()))
								.getSelectRequest());
				refreshlist_infocategories(c);
				break;
			}
			case M_SHOW_MATERIAL: {
				maindisplaycontrol.showPanel(MyCModes.SC_INFO);
				headerPanel.setVisibility(View.VISIBLE);
				headerPanel.SetStyle(
						getResources().getString(R.string.materials),
						true, false, false, false, false);
				// The material image is loaded off the UI thread. params[0] is passed as a string.
				new LoadMaterialImage().execute(md.params[0].toString());
				break;
			}
			default:
				break;
		}
		// rollback is cleared at the end of every call, so it affects only the call made while it
		// was set.
		rollback = false;
	}
}
