/*
 * Robolectric tests of favourites and global search. One test adds a company and an event as
 * favourites through page links, checks the profile counts, deletes the company in edit mode and
 * opens the event. Another searches and steps through the results with the header's up and down
 * buttons. Two more use in-memory SQLite: the favourite-events query, and the events adapter's
 * filter, enabled rows and delete callbacks.
 */
package com.symetix.main.worldfood;

import static com.symetix.main.worldfood.CatalogueTest.back;
import static com.symetix.main.worldfood.CatalogueTest.link;
import static com.symetix.main.worldfood.CatalogueTest.mode;
import static com.symetix.main.worldfood.CatalogueTest.page;
import static com.symetix.main.worldfood.CatalogueTest.pick;
import static com.symetix.main.worldfood.CatalogueTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.symetix.main.androidlib.database.DataSetType;
import com.symetix.main.deeng.sql.SelectFavoriteEvents;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 6 and 5: favourites from the my-profile menu; global search with up/down. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	static String count(DEEngActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void profileCountsListsAndEditModeDelete() throws Exception {
		DEEngActivity a = AppRun.startInEnglish();
		a.findViewById(R.id.btn_sc_menu_2).performClick();
		// Picking row 1 twice opens Equipment, then its first company, and the link adds company
		// 7. Three Backs return to the menu.
		pick(a, 1);
		pick(a, 1);
		link(a, "file:///add_to_fav/7");
		back(a);
		back(a);
		back(a);
		a.findViewById(R.id.btn_sc_menu_3).performClick();
		// Row 7 of the events list is picked and event 5 is added. Two Backs return to the menu.
		pick(a, 7);
		link(a, "file:///ev_add_to_fav/5");
		back(a);
		back(a);
		a.findViewById(R.id.btn_my_profile).performClick();
		assertEquals("1", count(a, R.id.fav_comp_cnt));
		assertEquals("1", count(a, R.id.fav_ev_cnt));

		a.findViewById(R.id.btn_fav_comps).performClick();
		assertEquals(MyCModes.M_FAV_COMPANIES_LIST, mode(a));
		assertEquals("Steel Kitchen|", rows(a));
		a.findViewById(R.id.alib_header_panel_btn_edit).performClick();
		ListView lv = a.spisok_mega_list.lv;
		// In edit mode each row has a delete button. Clicking the first row's button removes the
		// favourite at once and empties the list.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.del_button).performClick();
		assertEquals("", rows(a));
		back(a);
		// Back on the profile, the company count now reads 0.
		assertEquals("0", count(a, R.id.fav_comp_cnt));

		a.findViewById(R.id.btn_fav_events).performClick();
		assertEquals("13:00 - 14:00|Kitchen equipment show|", rows(a));
		pick(a, 0);
		assertEquals(MyCModes.M_SCHEDULE_INFO, mode(a));
		assertEquals("Kitchen equipment show", a.headerPanel.getName());
		assertEquals("event_5.html", page(a));
	}

	@Test
	public void globalSearchFindsCompaniesEventsAndInfoAndStepsThroughThem() throws Exception {
		DEEngActivity a = AppRun.startInEnglish();
		a.findViewById(R.id.search).performClick();
		((EditText) a.findViewById(R.id.filter_panel_et)).setText("exhibition");
		// Section headers carry their counts, and each result shows its name and the text that
		// matched.
		assertEquals("All companies(1)|\nExpo Catering|Catering for events and exhibitions|\n"
				+ "All events(2)|\nOpening ceremony|Official opening of the exhibition|\n"
				+ "Photo exhibition|Photo exhibition|\n"
				+ "Info(1)|\nHotel Expo|Hotel five minutes from the exhibition|", rows(a));
		pick(a, 1);
		assertEquals("company_10.html", page(a));
		View up = a.findViewById(R.id.alib_header_panel_btn_up);
		View down = a.findViewById(R.id.alib_header_panel_btn_down);
		// Up is off at the first result. Down steps through the later results in list order,
		// ending at the Info item, page company_103.html, where it is off.
		assertFalse(up.isEnabled());
		for (String p : new String[] {"event_1.html", "event_6.html", "company_103.html"}) {
			down.performClick();
			assertEquals(p, page(a));
		}
		assertFalse(down.isEnabled());
		// The header name follows the section of the shown result.
		assertEquals("Information", a.headerPanel.getName());
		up.performClick();
		assertEquals("event_6.html", page(a));
	}

	@Test
	public void favouriteEventsSortByTheirDateUnlessTheyHaveATimeText() {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE ev_dates (ev_id, title, description, start_time, end_time, str_time, featured, icon)");
		db.execSQL("CREATE TABLE ev_fav (ev_id)");
		// Event 5 runs one hour from 1347541200 with an empty time text. Event 6 spans the day
		// with the text All day.
		db.execSQL("INSERT INTO ev_dates VALUES (5, 'Kitchen equipment show', 'event_5.html', 1347541200, 1347544800, '', 1, ''),"
				+ " (6, 'Photo exhibition', 'event_6.html', 1347526800, 1347559200, 'All day', 0, '')");
		db.execSQL("INSERT INTO ev_fav VALUES (5), (6)");
		Cursor c = db.rawQuery(new SelectFavoriteEvents().getSelectRequest(), null);
		c.moveToFirst();
		// Column 0 is the date, set only for a row without its own time text. Column 2 is either
		// the built time range or that text.
		assertEquals("2012-09-13", c.getString(0));
		assertEquals("13:00 - 14:00", c.getString(2));
		c.moveToNext();
		assertNull(c.getString(0));
		assertEquals("All day", c.getString(2));
	}

	@Test
	public void eventsListWithDayHeadersAndAFilterEnablesAndDeletesTheShownRows() {
		// the favourite events' columns, with day header rows (ev_id -1) and a search column
		SQLiteCursor c = (SQLiteCursor) SQLiteDatabase.create(null).rawQuery(
				"SELECT '2012-09-12' AS sort, '-1' AS ev_id, '-1', '-1', '-1', '' AS sort2, '' AS search"
				+ " UNION ALL SELECT NULL, '1', '10:00 - 11:00', 'Opening ceremony', 'event_1.html', '1', 'opening show'"
				+ " UNION ALL SELECT NULL, '2', '12:00 - 13:00', 'Cheese tasting', 'event_2.html', '2', 'cheese tasting'"
				+ " UNION ALL SELECT '2012-09-13', '-1', '-1', '-1', '-1', '', ''"
				+ " UNION ALL SELECT NULL, '5', '13:00 - 14:00', 'Kitchen equipment show', 'event_5.html', '5', 'kitchen show'", null);
		// types and ids are parallel arrays. Each FAKE entry is paired with id 0.
		DataSetType[] types = {DataSetType.STRING_TO_CUTE_DATE, DataSetType.FAKE, DataSetType.STRING_TO_TEXTVIEW_SIMPLE,
				DataSetType.STRING_TO_TEXTVIEW_SIMPLE, DataSetType.FAKE, DataSetType.FAKE};
		int[] ids = {R.id.list_item_schedule_part1_tv_date, 0, R.id.list_item_schedule_part2_tv_time,
				R.id.list_item_schedule_part2_tv_title, 0, 0};
		// The last array names the row layout's two parts: part1 holds the date id, and part2 the
		// time and title ids.
		MyEventsAdapter m = new MyEventsAdapter(1, "", RuntimeEnvironment.getApplication(), R.layout.list_item_schedule, c,
				types, ids, new int[] {R.id.list_item_schedule_part1, R.id.list_item_schedule_part2}, null);
		final List<Integer> deleted = new ArrayList<Integer>();
		m.setFavoritesDeleteListener(new MyEventsAdapter.FavoritesDeleteListener() {
			public void onDeleteClicked(int eventId) {
				deleted.add(eventId);
			}
		});
		m.setFavoriteMode(true);
		// Favourite mode shows the delete buttons. reset("show") matches the search texts of
		// events 1 and 5 but not cheese tasting, while both day headers stay.
		m.reset("show");
		// shown: day 1, Opening ceremony, day 2, Kitchen equipment show
		assertEquals(4, m.getCount());
		// Event rows are enabled and day header rows are not.
		assertTrue(m.isEnabled(1));
		assertFalse(m.isEnabled(2));
		ListView lv = new ListView(RuntimeEnvironment.getApplication());
		m.getView(1, null, lv).findViewById(R.id.del_button).performClick();
		m.getView(3, null, lv).findViewById(R.id.del_button).performClick();
		// Each button reports its row's ev_id, not its position.
		assertEquals("[1, 5]", deleted.toString());
	}
}
