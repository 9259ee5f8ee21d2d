package com.symetix.main.worldfood;

import android.database.sqlite.SQLiteCursor;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;
import com.symetix.main.androidlib.database.DataBaseSupporter;
import com.symetix.main.androidlib.megacontrols.HeaderPanel;
import com.symetix.main.androidlib.megacontrols.lists.ListMegaAdapter;
import com.symetix.main.androidlib.megacontrols.lists.MegaList;
import com.symetix.main.deeng.sql.SelectScheduleInfo;
import com.symetix.main.deeng.sql.SelectSingleCompanyInfo;

/**
 * Main activity. Screens are switched through setmode and a ScreenHolder history, and the Back key
 * and the header back button both end up walking that history.
 */
public class DEEngActivity extends FragmentActivity {
	// ////////////////////// class implementation /////////////////

	private static int[] $SWITCH_TABLE$com$symetix$main$worldfood$MyCModes;

	private DataBaseSupporter myDbHelper;

	/**
	 * These are category_type values. They are appended straight into the category SQL in
	 * btn_sc_menu_4_click, so each must stay a plain integer.
	 */
	public static int CATEGORY_FOOD = 12;
	public static int CATEGORY_HOTELS = 22;
	public static int CATEGORY_BANKS = 8;
	public static int CATEGORY_TAXI = 23;
	public static int CATEGORY_SUPERMARKETS = 19;

	static String MAINMALLNAME = "M3G352LQLC";

	MegaList spisok_mega_list;
	HeaderPanel headerPanel;

	ScreenHolder screenholder = new ScreenHolder();

	boolean isOnGlobalSearchList = false;

	boolean rollback = false;

	WebView webview;
	String MAINDIR;
	String MAPSDIR;

	public OnClickListener btn_sc_menu_4_click() {
		OnClickListener rv = new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The category id is appended to this text, so the query ends up like "...where
				// category_type=12" for food.
				String sql = "select cat_id,name from categories where category_type=";
				SQLiteCursor c;

				// ////// обновление заголовка и кнопок /////////
				// btn_food
				c = myDbHelper.select(sql + CATEGORY_FOOD);
				c.moveToFirst();
				Button b = (Button) findViewById(R.id.btn_food);
				b.setText(c.getString(1));
				// The tag keeps cat_id, and btn_info_menu_click reads it back with
				// Integer.parseInt(getTag().toString()). Anything stored here has to print as an
				// integer.
				b.setTag(c.getInt(0));
				b.setOnClickListener(btn_info_menu_click());

				// btn_hotels
				c = myDbHelper.select(sql + CATEGORY_HOTELS);
				c.moveToFirst();
				b = (Button) findViewById(R.id.btn_hotels);
				b.setText(c.getString(1));
				b.setTag(c.getInt(0));
				b.setOnClickListener(btn_info_menu_click());

				// btn_taxi
				c = myDbHelper.select(sql + CATEGORY_TAXI);
				// Taxi is the only category checked for an empty result, and its button is hidden
				// when there is no row. The other four categories are read without a count check,
				// so their rows are expected to exist.
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					b = (Button) findViewById(R.id.btn_taxi);
					b.setText(c.getString(1));
					b.setTag(c.getInt(0));
					b.setOnClickListener(btn_info_menu_click());
				} else {
					findViewById(R.id.btn_taxi).setVisibility(View.GONE);
				}

				// btn_supermarkets
				c = myDbHelper.select(sql + CATEGORY_SUPERMARKETS);
				c.moveToFirst();
				b = (Button) findViewById(R.id.btn_supermarkets);
				b.setText(c.getString(1));
				b.setTag(c.getInt(0));
				b.setOnClickListener(btn_info_menu_click());

				// btn_banks
				c = myDbHelper.select(sql + CATEGORY_BANKS);
				c.moveToFirst();
				b = (Button) findViewById(R.id.btn_banks);
				b.setText(c.getString(1));
				b.setTag(c.getInt(0));
				b.setOnClickListener(btn_info_menu_click());

				// ////////////////////////////////////////////
				setmode(MyCModes.M_MENU_INFO,
						(String) getResources().getText(R.string.menu_info), 0, "");

			}
		};
		return rv;
	}

	public OnClickListener btn_info_menu_click() {
		OnClickListener rv = new OnClickListener() {
			@Override
			public void onClick(View v) {

				String title = ((Button) v).getText().toString();

				// v has to be one of the menu Buttons set up in btn_sc_menu_4_click, because both
				// the cast and the tag format depend on that.
				int category = Integer.parseInt(v.getTag().toString());
				setmode(MyCModes.M_MENU_INFO_LIST, title, category, "");

			}
		};
		return rv;
	}

	public OnClickListener btn_sc_menu_5_click() {
		OnClickListener rv = new OnClickListener() {
			@Override
			public void onClick(View v) {
				DEEngActivity.writelog("userEvent|buttonClick|"
						+ headerPanel.getName()
						+ "|\u00d4\u00f8\u03a9 \u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");
				setmode(MyCModes.M_O_VISTAVKE);
			}
		};
		return rv;
	}

	public OnClickListener btn_header_panel_1_click() {
		OnClickListener rv = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only ACTION_DOWN is sent, so the header button takes the same path as a press of
				// the hardware Back key.
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_BACK));

			}
		};
		return rv;
	}

	public void rollback() {
		// The flag is set before any setmode call, so the mode change that follows can tell it is
		// going back rather than forward.
		rollback = true;

		ScreenHolder.ModeData md = screenholder.GetScreen();
		// the switch table maps each mode's ordinal to its case number
		switch ($SWITCH_TABLE$com$symetix$main$worldfood$MyCModes()[md.mode.ordinal()]) {
		// On the first screen, the first Back only shows a toast and the second one finishes the
		// activity. toastshowed lives in the ScreenHolder, so it persists between presses.
		case 1:

			if (screenholder.toastshowed)
				myfinish();
			else {
				showtoast((String) getResources().getText(R.string.pressback),
						Toast.LENGTH_SHORT);
				screenholder.toastshowed = true;
			}

			break;
		case 2:
			setmode(md);
			break;
		case 3:
			setmode(md);
			break;
		case 4:
			setmode(md, md);
			break;
		case 5:
			setmode(md, md);
			break;
		case 6:
			setmode(md, md);
			break;
		case 7:
			setmode(md);
			break;
		case 8:
			setmode(md);
			break;
		case 9:
			setmode(md, md);
			break;
		case 10:
			setmode(md, md);
			break;
		case 12:
			setmode(md, md);
			break;
		case 13:
			setmode(md);
			break;
		case 14:
			setmode(md, md);
			break;
		case 15:
			setmode(md, md);
			break;
		case 16:
			setmode(md);
			break;
		case 17:
			setmode(md);
			break;
		case 18:
			setmode(md);
			break;
		case 19:
			setmode(md);
			break;
		case 20:
			setmode(md);
			break;
		case 21:
			setmode(md);
			break;
		case 22:
			setmode(md, md);
			break;
		// Case 11 and any unlisted case reach here, and Back then does nothing.
		default:
			break;
		}
	}

	public OnClickListener btn_header_panel_3_click() {
		OnClickListener rv = new OnClickListener() {
			@Override
			public void onClick(View v) {

				isOnGlobalSearchList = false;

				DEEngActivity.writelog("userEvent|buttonClick|"
						+ headerPanel.getName()
						+ "|\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9");
				setmode(MyCModes.M_POISK,
						(String) getResources().getText(R.string.search), 0, "");

			}
		};
		return rv;
	}

	public void initInfoUpandDown(int position) {
		ListView l;
		l = (ListView) findViewById(R.id.news_list);
		Adapter ad = l.getAdapter();
		if (ad instanceof InfoCategoriesAdapter) {
			InfoCategoriesAdapter adapter = (InfoCategoriesAdapter) ad;
			adapter.setCurrentSelected(position);

			// Position 0 is the first entry of the info list, so Up is disabled there. At the last
			// entry Down is disabled, and in between both stay enabled.
			if (position == 0) {
				headerPanel
						.findViewById(R.id.alib_header_panel_btn_up)
						.setBackgroundResource(R.drawable.browse_button_gray2);
				((Button) headerPanel.findViewById(R.id.alib_header_panel_btn_up))
						.setEnabled(false);

				headerPanel.findViewById(R.id.alib_header_panel_btn_down)
						.setBackgroundResource(R.drawable.browse_button_down);
				((Button) headerPanel.findViewById(R.id.alib_header_panel_btn_down))
						.setEnabled(true);
			} else {
				if (position == adapter.getCount() - 1) {
					headerPanel
							.findViewById(R.id.alib_header_panel_btn_down)
							.setBackgroundResource(
									R.drawable.browse_button_gray1);
					((Button) headerPanel.findViewById(R.id.alib_header_panel_btn_down))
							.setEnabled(false);

					headerPanel.findViewById(R.id.alib_header_panel_btn_up)
							.setBackgroundResource(R.drawable.browse_button_up);
					((Button) headerPanel.findViewById(R.id.alib_header_panel_btn_up))
							.setEnabled(true);

				} else {
					headerPanel.findViewById(R.id.alib_header_panel_btn_down)
							.setBackgroundResource(R.drawable.browse_button_down);
					((Button) headerPanel.findViewById(R.id.alib_header_panel_btn_down))
							.setEnabled(true);

					headerPanel.findViewById(R.id.alib_header_panel_btn_up)
							.setBackgroundResource(R.drawable.browse_button_up);
					((Button) headerPanel.findViewById(R.id.alib_header_panel_btn_up))
							.setEnabled(true);
				}
			}
		}
	}

	public OnClickListener btn_info_up_click() {
		OnClickListener rv = new OnClickListener() {
			@Override
			public void onClick(View v) {

				ListView l;
				l = (ListView) findViewById(R.id.news_list);
				Adapter ad = l.getAdapter();
				if (ad instanceof InfoCategoriesAdapter) {
					InfoCategoriesAdapter adapter = (InfoCategoriesAdapter) ad;
					int currentSelected = adapter.getCurrentSelected();
					// There is no lower bound check here. This depends on initInfoUpandDown having
					// disabled Up at position 0.
					--currentSelected;
					adapter.setCurrentSelected(currentSelected);
					InfoCategoriesData d = adapter.getDataItem(currentSelected);

					initInfoUpandDown(currentSelected);

					headerPanel.SetStyle(getResources().getString(
							R.string.menu_info), true, false, false, false,
							false);
					headerPanel.setBVisible();

					SQLiteCursor c3;
					c3 = myDbHelper.select(new SelectSingleCompanyInfo(
							d.comp_id));
					c3.moveToFirst();
					String htmlname = c3.getString(0); // html

					// MAINDIR, MAPSDIR and MAINMALLNAME are joined with no separator, so MAINDIR
					// and MAPSDIR must each carry their own trailing slash.
					String htmlurl = "file:///" + MAINDIR + MAPSDIR
							+ MAINMALLNAME + "/data/html/" + htmlname;
					webview.loadUrl(htmlurl);

					return;

				}

			}
		};
		return rv;
	}

	public OnClickListener btn_info_down_click() {
		OnClickListener rv = new OnClickListener() {
			@Override
			public void onClick(View v) {

				ListView l;
				l = (ListView) findViewById(R.id.news_list);
				Adapter ad = l.getAdapter();
				if (ad instanceof InfoCategoriesAdapter) {
					InfoCategoriesAdapter adapter = (InfoCategoriesAdapter) ad;
					int currentSelected = adapter.getCurrentSelected();
					// There is no upper bound check here. This depends on initInfoUpandDown having
					// disabled Down at the last position.
					++currentSelected;
					adapter.setCurrentSelected(currentSelected);
					InfoCategoriesData d = adapter.getDataItem(currentSelected);

					initInfoUpandDown(currentSelected);

					headerPanel.SetStyle(getResources().getString(
							R.string.menu_info), true, false, false, false,
							false);
					headerPanel.setBVisible();

					SQLiteCursor c3;
					c3 = myDbHelper.select(new SelectSingleCompanyInfo(
							d.comp_id));
					c3.moveToFirst();
					String htmlname = c3.getString(0); // html

					String htmlurl = "file:///" + MAINDIR + MAPSDIR
							+ MAINMALLNAME + "/data/html/" + htmlname;
					webview.loadUrl(htmlurl);

					return;

				}

			}
		};
		return rv;
	}

	public void initGlobalUpandDown(int position) {

		ListMegaAdapter ad = spisok_mega_list.getListAdapter();

		if (ad instanceof GlobalSearchAdapter) {
			GlobalSearchAdapter adapter = (GlobalSearchAdapter) ad;
			adapter.setCurrentSelected(position);

			// In the global search list, Up is disabled at position 1, not 0. Position 1 is the
			// first entry this list browses to.
			if (position == 1) {
				headerPanel
						.findViewById(R.id.alib_header_panel_btn_up)
						.setBackgroundResource(R.drawable.browse_button_gray2);
				((Button) headerPanel.findViewById(R.id.alib_header_panel_btn_up))
						.setEnabled(false);

				headerPanel.findViewById(R.id.alib_header_panel_btn_down)
						.setBackgroundResource(R.drawable.browse_button_down);
				((Button) headerPanel.findViewById(R.id.alib_header_panel_btn_down))
						.setEnabled(true);
			} else {
				if (position == adapter.getCount() - 1) {
					headerPanel
							.findViewById(R.id.alib_header_panel_btn_down)
							.setBackgroundResource(
									R.drawable.browse_button_gray1);
					((Button) headerPanel.findViewById(R.id.alib_header_panel_btn_down))
							.setEnabled(false);

					headerPanel.findViewById(R.id.alib_header_panel_btn_up)
							.setBackgroundResource(R.drawable.browse_button_up);
					((Button) headerPanel.findViewById(R.id.alib_header_panel_btn_up))
							.setEnabled(true);

				} else {
					headerPanel.findViewById(R.id.alib_header_panel_btn_down)
							.setBackgroundResource(R.drawable.browse_button_down);
					((Button) headerPanel.findViewById(R.id.alib_header_panel_btn_down))
							.setEnabled(true);

					headerPanel.findViewById(R.id.alib_header_panel_btn_up)
							.setBackgroundResource(R.drawable.browse_button_up);
					((Button) headerPanel.findViewById(R.id.alib_header_panel_btn_up))
							.setEnabled(true);
				}
			}
		}
	}

	public OnClickListener btn_global_up_click() {
		OnClickListener rv = new OnClickListener() {
			@Override
			public void onClick(View v) {

				ListMegaAdapter ad = spisok_mega_list.getListAdapter();
				if (ad instanceof GlobalSearchAdapter) {
					GlobalSearchAdapter adapter = (GlobalSearchAdapter) ad;
					int currentSelected = adapter.getCurrentSelected();
					--currentSelected;
					// The selection is stored before the snippet check. Because of that, a skipped
					// entry still advances the index that the recursive onClick reads next.
					adapter.setCurrentSelected(currentSelected);
					GlobalSearchAdapter.GlobalSearchData d = adapter.getDataItem(currentSelected);

					// Up/down buttons are updated only for entries that have a snippet. Skipped
					// entries leave the buttons as they were.
					if (d.snippet != null) {
						initGlobalUpandDown(currentSelected);

						SQLiteCursor c3;
						// type 0 loads company HTML under the catalog header. type 1 loads
						// schedule HTML and leaves the header unchanged. type 2 loads company HTML
						// under the info header. For any other type the selection moves but
						// nothing is loaded.
						if (d.type == 0) {
							headerPanel.SetStyle(getResources().getString(
									R.string.catalog), true, false, false,
									false, false);
							headerPanel.setBVisible();
							c3 = myDbHelper.select(new SelectSingleCompanyInfo(
									d.id));
							c3.moveToFirst();
							String htmlname = c3.getString(0); // html

							String htmlurl = "file:///" + MAINDIR + MAPSDIR
									+ MAINMALLNAME + "/data/html/" + htmlname;
							webview.loadUrl(htmlurl);
						} else if (d.type == 1) {
							c3 = myDbHelper.select(new SelectScheduleInfo(d.id));
							c3.moveToFirst();
							String htmlname = c3.getString(0); // html

							String htmlurl = "file:///" + MAINDIR + MAPSDIR
									+ MAINMALLNAME + "/data/html/" + htmlname;
							webview.loadUrl(htmlurl);
						} else if (d.type == 2) {
							headerPanel.SetStyle(getResources().getString(
									R.string.menu_info), true, false, false,
									false, false);
							headerPanel.setBVisible();
							c3 = myDbHelper.select(new SelectSingleCompanyInfo(
									d.id));
							c3.moveToFirst();
							String htmlname = c3.getString(0); // html

							String htmlurl = "file:///" + MAINDIR + MAPSDIR
									+ MAINMALLNAME + "/data/html/" + htmlname;
							webview.loadUrl(htmlurl);
						}

					} else {
						// entries without a snippet are skipped
						onClick(v);
					}
				}

			}
		};
		return rv;
	}

	public OnClickListener btn_global_down_click() {
		OnClickListener rv = new OnClickListener() {
			@Override
			public void onClick(View v) {

				ListMegaAdapter ad = spisok_mega_list.getListAdapter();
				if (ad instanceof GlobalSearchAdapter) {
					GlobalSearchAdapter adapter = (GlobalSearchAdapter) ad;
					int currentSelected = adapter.getCurrentSelected();
					// There is no upper bound check here. This depends on initGlobalUpandDown
					// having disabled Down at the last position.
					++currentSelected;
					adapter.setCurrentSelected(currentSelected);
					GlobalSearchAdapter.GlobalSearchData d = adapter.getDataItem(currentSelected);

					if (d.snippet != null) {
						initGlobalUpandDown(currentSelected);

						SQLiteCursor c3;
						if (d.type == 0) {
							headerPanel.SetStyle(getResources().getString(
									R.string.catalog), true, false, false,
									false, false);
							headerPanel.setBVisible();
							c3 = myDbHelper.select(new SelectSingleCompanyInfo(
									d.id));
							c3.moveToFirst();
							String htmlname = c3.getString(0); // html

							String htmlurl = "file:///" + MAINDIR + MAPSDIR
									+ MAINMALLNAME + "/data/html/" + htmlname;
							webview.loadUrl(htmlurl);
						} else if (d.type == 1) {
							c3 = myDbHelper.select(new SelectScheduleInfo(d.id));
							c3.moveToFirst();
							String htmlname = c3.getString(0); // html

							String htmlurl = "file:///" + MAINDIR + MAPSDIR
									+ MAINMALLNAME + "/data/html/" + htmlname;
							webview.loadUrl(htmlurl);
						} else if (d.type == 2) {
							headerPanel.SetStyle(getResources().getString(
									R.string.menu_info), true, false, false,
									false, false);
							headerPanel.setBVisible();
							c3 = myDbHelper.select(new SelectSingleCompanyInfo(
									d.id));
							c3.moveToFirst();
							String htmlname = c3.getString(0); // html

							String htmlurl = "file:///" + MAINDIR + MAPSDIR
									+ MAINMALLNAME + "/data/html/" + htmlname;
							webview.loadUrl(htmlurl);
						}

					} else {
						// entries without a snippet are skipped
						onClick(v);
					}
				}

			}
		};
		return rv;
	}
}
