/*
 * Robolectric tests of the info menu lists and pages, the about page, stepping Back through the
 * screen history, and quitting. Lists are compared using the catalogue tests' row text. Exits are
 * caught by assertExits, which turns System.exit into an exception for one call.
 */
package com.symetix.main.worldfood;

import static com.symetix.main.worldfood.CatalogueTest.back;
import static com.symetix.main.worldfood.CatalogueTest.mode;
import static com.symetix.main.worldfood.CatalogueTest.page;
import static com.symetix.main.worldfood.CatalogueTest.pick;
import static com.symetix.main.worldfood.CatalogueTest.rows;
import static com.symetix.main.worldfood.CatalogueTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.ListView;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9, 10 and 14: info menu lists and pages; about page; Back through history and Exit. */
@RunWith(RobolectricTestRunner.class)
public class InfoBackTest {

	@Test
	public void infoMenuListsOpenInfoPages() throws Exception {
		DEEngActivity a = AppRun.startInEnglish();
		a.findViewById(R.id.btn_sc_menu_4).performClick();
		int[] buttons = {R.id.btn_food, R.id.btn_hotels, R.id.btn_taxi, R.id.btn_supermarkets, R.id.btn_banks};
		String[] lists = {"Food:Cafe Central|\nPizza Corner|", "Hotels:Hotel Expo|\nRiverside Hotel|",
				"Taxi:City Taxi|\nFast Cab|", "Supermarkets:FreshMart|\nCorner Grocery|",
				"Banks:First Bank|\nExchange Office|"};
		ListView list = (ListView) a.findViewById(R.id.news_list);
		// Each list is prefixed with its button's label. Back returns to the info menu before the
		// next button is clicked.
		for (int i = 0; i < buttons.length; i++) {
			Button b = (Button) a.findViewById(buttons[i]);
			b.performClick();
			assertEquals(MyCModes.M_MENU_INFO_LIST, mode(a));
			assertEquals(lists[i], b.getText() + ":" + rows(list));
			back(a);
		}
		a.findViewById(R.id.btn_hotels).performClick();
		list.performItemClick(null, 0, 0);
		assertEquals("company_103.html", page(a));
		// Down opens the second hotel's page. With only two hotels, Down is then off.
		a.findViewById(R.id.alib_header_panel_btn_down).performClick();
		assertEquals("company_104.html", page(a));
		assertFalse(a.findViewById(R.id.alib_header_panel_btn_down).isEnabled());
	}

	@Test
	public void aboutPageFromTheTopBarAndItsMapLink() throws Exception {
		DEEngActivity a = AppRun.startInEnglish();
		a.findViewById(R.id.toplayout).performClick();
		assertEquals(MyCModes.M_O_VISTAVKE, mode(a));
		assertEquals("About the exhibition", a.headerPanel.getName());
		assertEquals("about.html", page(a));
		// Show on map starts a geo: intent with fixed coordinates.
		a.findViewById(R.id.alib_header_panel_btn_showonmap).performClick();
		assertEquals("geo:55.754369,37.625111", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void backWalksTheHistoryAndTwiceAtTheRootExits() throws Exception {
		final DEEngActivity a = AppRun.startInEnglish();
		a.findViewById(R.id.btn_sc_menu_2).performClick();
		pick(a, 2);
		// In the Food list, row 3 is Nordic Foods, company 1.
		pick(a, 3);
		assertEquals("company_1.html", page(a));
		back(a);
		assertEquals(MyCModes.M_CATEGORY_LIST, mode(a));
		assertEquals("Food", title(a));
		back(a);
		assertEquals(" Featured companies|\nEquipment|2|\nFood|2|\nServices|2|", rows(a));
		back(a);
		assertEquals(MyCModes.M_MENU, mode(a));
		// Back from the menu shows the splash panel. The next Back only shows a toast, and a
		// second Back at the root exits.
		back(a);
		assertEquals(MyCModes.SC_SPLASH, a.maindisplaycontrol.getCurrentPanel());
		back(a);
		assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
		assertExits(new Runnable() {
			public void run() {
				back(a);
			}
		});
	}

	@Test
	public void optionsMenuExitQuits() throws Exception {
		final DEEngActivity a = AppRun.startInEnglish();
		assertExits(new Runnable() {
			public void run() {
				shadowOf(a).clickMenuItem(R.id.exit);
			}
		});
	}

	/** Fails unless r calls System.exit (turned into a SecurityException). */
	static void assertExits(Runnable r) {
		// Saved so the finally block can put it back for later tests.
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Every permission check passes, so only exit is refused.
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			r.run();
			// fail throws an AssertionError, which the catch lets through, so a missing exit fails
			// the test.
			fail("no exit");
		} catch (SecurityException e) {
			// The exit must use status 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
	}
}
