/*
 * Drives the app under Robolectric through the company search, the global search, the map's route
 * search and the schedule with its filter, and checks the list rows, the open page and the screen
 * mode after each step. Each test starts its own English session through AppRun and works only
 * through views: header buttons, the filter text box and the filter checkboxes, with the row
 * helpers shared from CatalogueTest. The small helpers here find their views on the activity, so
 * each must be called while the screen that holds those views is showing; otherwise findViewById
 * gives null and the call fails.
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
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.symetix.main.androidlib.megacontrols.Filter;
import com.symetix.main.androidlib.megacontrols.lists.FilterPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 3 and 4: company search with the filter box; schedule with its filter, event page. */
@RunWith(RobolectricTestRunner.class)
public class SearchScheduleTest {

	/**
	 * Setting the text replaces what the box held; the tests check the narrowed list right after
	 * this, with no wait.
	 */
	static void type(DEEngActivity a, String text) {
		((EditText) a.findViewById(R.id.filter_panel_et)).setText(text);
	}

	/**
	 * Steps to the previous item while an item page is open; at the first event the tests expect
	 * the same page to stay open.
	 */
	static void up(DEEngActivity a) {
		a.findViewById(R.id.alib_header_panel_btn_up).performClick();
	}

	/**
	 * Steps to the next item; on the last one the tests expect this button to be disabled.
	 */
	static void down(DEEngActivity a) {
		a.findViewById(R.id.alib_header_panel_btn_down).performClick();
	}

	/** Opens the schedule filter, sets the theme boxes (ids 100 on) as given, back to the schedule. */
	static void themes(DEEngActivity a, boolean... on) {
		// Header button 6 on the schedule opens the filter screen (M_FILTER), whose checkboxes sit
		// inside test_ll_filter.
		a.findViewById(R.id.alib_header_panel_btn_6).performClick();
		// Only the first on.length theme boxes are set; any later theme box and every date box
		// keep the state earlier calls left.
		for (int i = 0; i < on.length; i++)
			((CheckBox) a.findViewById(R.id.test_ll_filter).findViewById(100 + i)).setChecked(on[i]);
		// Button 7 leaves the filter and returns to the schedule with the new selection applied.
		a.findViewById(R.id.alib_header_panel_btn_7).performClick();
	}

	static void assertTeaGardenOnly(DEEngActivity a) {
		// Two rows: the All companies header at 0 and the single match at 1, which is why the
		// tests pick row 1.
		assertEquals(2, a.spisok_mega_list.lv.getAdapter().getCount());
		assertTrue(rows(a).startsWith(" All companies|") && rows(a).endsWith("|\nTea Garden|A3|"));
	}

	/**
	 * Company search opens from main menu button 2 and then header button 3; after a result is
	 * opened and back is pressed, both the typed text and the narrowed list must come back as they
	 * were.
	 */
	@Test
	public void filterBoxNarrowsTheCompanySearchAndSurvivesBack() throws Exception {
		DEEngActivity a = AppRun.startInEnglish();
		a.findViewById(R.id.btn_sc_menu_2).performClick();
		a.findViewById(R.id.alib_header_panel_btn_3).performClick();
		assertEquals(MyCModes.M_POISK, mode(a));
		type(a, "tea");
		assertTeaGardenOnly(a);
		pick(a, 1);
		assertEquals("company_11.html", page(a));
		back(a);
		assertEquals("tea", ((EditText) a.findViewById(R.id.filter_panel_et)).getText().toString());
		assertTeaGardenOnly(a);

		// the All companies header follows a hidden featured company: not clickable
		type(a, "f");
		// With "f" the featured section returns: row 0 is its header, row 1 Nordic Foods, row 2
		// the All companies header.
		assertTrue(rows(a).startsWith(" Featured companies|\nNordic Foods|A1|\n All companies|"));
		ListAdapter ad = a.spisok_mega_list.lv.getAdapter();
		// Header row 2 must not react to taps, while row 3, the first company under it, does.
		assertFalse(ad.isEnabled(2));
		assertTrue(ad.isEnabled(3));
	}

	/** A filter group of 101 entries keeps each box to its own entry; a panel waits for its DisplayControl. */
	@Test
	public void filterOfManyEntriesAndFilterPanel() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// create(null) opens an in-memory database, so the test needs no file.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		// Recursive query giving 101 rows, values 0 to 100; the second cursor cuts it to a single
		// row with LIMIT 1.
		String n = "WITH RECURSIVE n(v) AS (SELECT 0 UNION ALL SELECT v+1 FROM n WHERE v<100) SELECT v FROM n";
		Filter f = new Filter(new SQLiteCursor[] {(SQLiteCursor) db.rawQuery(n, null),
				(SQLiteCursor) db.rawQuery(n + " LIMIT 1", null)}, new String[] {"a", "b"}, new String[] {"a", "b"});
		LinearLayout ll = new LinearLayout(c);
		// generate fills ll with both groups; the assertions below take child 101 as the last of
		// group a's 101 boxes, whose box id 100 matches its index in the group.
		f.generate(ll, c, R.layout.alib_filter_label, R.layout.alib_filter_checkbox, R.id.filter_item_category_list_iv_spec1,
				R.id.filter_item_category_list_iv_spec2, R.id.filter_item_category_list_iv_spec3, R.id.filter_item_category_list_iv_spec4);
		((CheckBox) ll.getChildAt(101).findViewById(100)).setChecked(false);
		// Unchecking that one box must clear only checked[0][100]; group b's single entry at index
		// 0 stays checked.
		assertFalse(f.checked[0][100]);
		assertTrue(f.checked[1][0]);

		// The test passes as long as adding a plain View does not throw; nothing is asserted after
		// it.
		new FilterPanel(c, null).addView(new View(c)); // a first child that is no DisplayControl
	}

	/**
	 * The main search button starts a global search that lists both sections with counts;
	 * "tasting" matches no company and one event.
	 */
	@Test
	public void upInAGlobalSearchWithOnlyEventsStaysOnTheFirstEvent() throws Exception {
		DEEngActivity a = AppRun.startInEnglish();
		a.findViewById(R.id.search).performClick();
		type(a, "tasting");
		assertEquals("All companies(0)|\nAll events(1)|\nCheese tasting|Cheese tasting|", rows(a));
		// Row 2 is the only event, so up has no earlier event to go to and event_2 stays open.
		pick(a, 2);
		up(a);
		assertEquals("event_2.html", page(a));
	}

	/**
	 * A global search left with back must not change what the route search does when a company is
	 * picked.
	 */
	@Test
	public void afterAGlobalSearchTheRouteSearchStillPicksACompany() throws Exception {
		DEEngActivity a = AppRun.startInEnglish();
		a.findViewById(R.id.search).performClick();
		back(a);
		a.findViewById(R.id.btn_sc_menu_1).performClick();
		a.findViewById(R.id.alib_header_panel_btn_4).performClick();
		// Map button 3 opens the company list for the route; a pick returns to the map instead of
		// opening a company page.
		a.findViewById(R.id.btn_map_3).performClick();
		type(a, "tea");
		assertTeaGardenOnly(a);
		pick(a, 1);
		assertEquals(MyCModes.M_MAP, mode(a));
		// The pick sets the route destination to 2 and writes the company's stand on the button.
		assertEquals(2, a.control.todestid);
		assertEquals("Stand A3", ((TextView) a.findViewById(R.id.btn_map_3)).getText().toString());
	}

	/**
	 * Unchecking date box id 1 hides 13 September; of the 8 rows only the 12 September date row
	 * and its three events remain.
	 */
	@Test
	public void scheduleFilterKeepsOneDayAndAnEventGoesToFavourites() throws Exception {
		DEEngActivity a = AppRun.startInEnglish();
		a.findViewById(R.id.btn_sc_menu_3).performClick();
		assertEquals(MyCModes.M_SCHEDULE, mode(a));
		assertEquals(8, a.spisok_mega_list.lv.getAdapter().getCount());
		a.findViewById(R.id.alib_header_panel_btn_6).performClick();
		assertEquals(MyCModes.M_FILTER, mode(a));
		CheckBox sep13 = (CheckBox) a.findViewById(R.id.test_ll_filter).findViewById(1);
		assertEquals("13 September", sep13.getText().toString());
		sep13.setChecked(false);
		a.findViewById(R.id.alib_header_panel_btn_7).performClick();
		assertEquals(MyCModes.M_SCHEDULE, mode(a));
		assertEquals("Wednesday, 12 September|\n10:00 - 11:00|Opening ceremony|\n"
				+ "12:00 - 13:00|Cheese tasting|\n14:00 - 15:30|Cold chain seminar|", rows(a));
		// Row 2 is Cheese tasting, the second event under the date row.
		pick(a, 2);
		assertEquals(MyCModes.M_SCHEDULE_INFO, mode(a));
		assertEquals("event_2.html", page(a));
		// link, from CatalogueTest, follows the page's add-to-favourites address for event 2.
		assertTrue(link(a, "file:///ev_add_to_fav/2"));
		// Two backs leave the event page and then the schedule before the profile button is
		// clicked, and the profile counts the one favourite event.
		back(a);
		back(a);
		a.findViewById(R.id.btn_my_profile).performClick();
		assertEquals("1", ((TextView) a.findViewById(R.id.fav_ev_cnt)).getText().toString());
	}

	@Test
	public void upAndDownInTheSchedulePassDateRowsAndStopAtTheEnds() throws Exception {
		DEEngActivity a = AppRun.startInEnglish();
		a.findViewById(R.id.btn_sc_menu_3).performClick();
		pick(a, 2);
		// Up from row 2 of the full schedule lands on event_6, the all-day Photo exhibition that
		// shows alone at the end of this test.
		up(a);
		assertEquals("event_6.html", page(a));
		back(a);
		// themes Ceremony, Exhibition, Seminar, Tasting: Seminar only
		themes(a, false, false, true, false);
		assertEquals("Wednesday, 12 September|\n14:00 - 15:30|Cold chain seminar|\n"
				+ "Thursday, 13 September|\n13:00 - 14:00|Kitchen equipment show|", rows(a));
		// Row 1 is Cold chain seminar, the first event: up keeps event_3 open, then down passes
		// the Thursday date row to event_5, the last, which disables down.
		pick(a, 1);
		up(a);
		assertEquals("event_3.html", page(a));
		down(a);
		assertEquals("event_5.html", page(a));
		assertFalse(a.findViewById(R.id.alib_header_panel_btn_down).isEnabled());
		back(a);
		// All four boxes are set again, so Exhibition replaces the earlier Seminar choice; the
		// all-day event is listed with no date row.
		themes(a, false, true, false, false);
		assertEquals("All day|Photo exhibition|", rows(a));
		// With a single row, both up and down keep event_6 open.
		pick(a, 0);
		up(a);
		down(a);
		assertEquals("event_6.html", page(a));
	}
}
