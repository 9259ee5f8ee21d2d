package com.symetix.main.worldfood;

import static com.symetix.main.worldfood.CatalogueTest.back;
import static com.symetix.main.worldfood.CatalogueTest.link;
import static com.symetix.main.worldfood.CatalogueTest.mode;
import static com.symetix.main.worldfood.CatalogueTest.page;
import static com.symetix.main.worldfood.CatalogueTest.pick;
import static com.symetix.main.worldfood.CatalogueTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		pick(a, 1);
		pick(a, 1);
		link(a, "file:///add_to_fav/7");
		back(a);
		back(a);
		back(a);
		a.findViewById(R.id.btn_sc_menu_3).performClick();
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
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.del_button).performClick();
		assertEquals("", rows(a));
		back(a);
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
		assertEquals("All companies(1)|\nExpo Catering|Catering for events and exhibitions|\n"
				+ "All events(2)|\nOpening ceremony|Official opening of the exhibition|\n"
				+ "Photo exhibition|Photo exhibition|\n"
				+ "Info(1)|\nHotel Expo|Hotel five minutes from the exhibition|", rows(a));
		pick(a, 1);
		assertEquals("company_10.html", page(a));
		View up = a.findViewById(R.id.alib_header_panel_btn_up);
		View down = a.findViewById(R.id.alib_header_panel_btn_down);
		assertFalse(up.isEnabled());
		for (String p : new String[] {"event_1.html", "event_6.html", "company_103.html"}) {
			down.performClick();
			assertEquals(p, page(a));
		}
		assertFalse(down.isEnabled());
		assertEquals("Information", a.headerPanel.getName());
		up.performClick();
		assertEquals("event_6.html", page(a));
	}
}
