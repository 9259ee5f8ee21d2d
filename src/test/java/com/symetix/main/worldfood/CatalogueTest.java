/*
 * Robolectric tests of the company catalogue. They drive the main activity from the menu through
 * category lists to company pages, and follow the links on those pages through the WebView's
 * client. The helpers turn a list into comparable text, click rows, read the screen mode and page
 * name, and send Back. Empty sectioned adapters, a one-screen history and the company dialog are
 * also checked alone.
 */
package com.symetix.main.worldfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.symetix.main.androidlib.core.ScreenHolder;
import com.symetix.main.androidlib.listview.SeparatedListAdapterLet;
import com.symetix.main.androidlib.listview.SeparatedListAdapterNum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2: catalogue, categories to a company page and the links on it. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

	/** The shown texts of every list row, "a|b|" per row, rows joined by newlines. */
	static String rows(ListView lv) {
		// Each row is built fresh with a null convertView, so no recycled view carries text
		// between rows. A newline goes before every row but the first.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			texts(lv.getAdapter().getView(i, null, lv), sb.append(i > 0 ? "\n" : ""));
		return sb.toString();
	}

	static void texts(View v, StringBuilder sb) {
		// A hidden view is skipped with all its children, so rows hold only what is shown.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Depth-first: a row with the title Food and the count 2 gives "Food|2|". Empty text views
		// add nothing.
		if (v instanceof TextView && ((TextView) v).length() > 0)
			sb.append(((TextView) v).getText()).append('|');
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			texts(((ViewGroup) v).getChildAt(i), sb);
	}

	static String rows(DEEngActivity a) {
		return rows(a.spisok_mega_list.lv);
	}

	static void pick(DEEngActivity a, int pos) {
		// Clicks with no row view, using the position also as the id.
		a.spisok_mega_list.lv.performItemClick(null, pos, pos);
	}

	static MyCModes mode(DEEngActivity a) {
		return a.screenholder.GetScreenLight().mode;
	}

	static String page(DEEngActivity a) {
		String url = shadowOf(a.webview).getLastLoadedUrl();
		// Keeps only the part after the last slash, for example company_4.html.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	static boolean link(DEEngActivity a, String url) {
		// True means the app's client handled the link itself instead of letting the WebView load
		// it.
		WebViewClient client = shadowOf(a.webview).getWebViewClient();
		return client.shouldOverrideUrlLoading(a.webview, url);
	}

	static void back(DEEngActivity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static String title(DEEngActivity a) {
		return ((TextView) a.findViewById(R.id.category_title)).getText().toString();
	}

	@Test
	public void categoriesLeadToACompanyPageWhoseLinksWork() throws Exception {
		DEEngActivity a = AppRun.startInEnglish();
		a.findViewById(R.id.btn_sc_menu_2).performClick();
		assertEquals(" Featured companies|\nEquipment|2|\nFood|2|\nServices|2|", rows(a));
		// Position 2 is Food, after the Featured header and Equipment. In Food, position 2 is
		// Dairy, and in Dairy position 1 is Alpine Dairy, company 4.
		pick(a, 2);
		assertEquals("Food", title(a));
		assertEquals(" Featured companies|(1)|\nBeverages|3|\nDairy|1|\nNordic Foods|A1|\n All companies|(5)|\n"
				+ "Baltic Fish|A3|\nOrganic Farm|\nVolga Grain|A2|", rows(a));
		pick(a, 2);
		assertEquals("Dairy", title(a));
		assertEquals(" Featured companies|(1)|\nAlpine Dairy|A4|", rows(a));
		pick(a, 1);
		assertEquals(MyCModes.M_COMPANY_INFO, mode(a));
		assertEquals("company_4.html", page(a));

		assertTrue(link(a, "file:///add_to_fav/4"));
		// The category link reopens Dairy's list. After Back, the pavilion link A4 must switch to
		// the map on floor 0.
		assertTrue(link(a, "file:///local_cat/4"));
		assertEquals(MyCModes.M_CATEGORY_LIST, mode(a));
		assertEquals("Dairy", title(a));
		back(a);
		assertTrue(link(a, "file:///local_pavilion/A4"));
		assertEquals(MyCModes.M_MAP, mode(a));
		assertEquals(0, a.control.mapdata.getCurrentFloorNum());

		// The favourite added above is counted on the profile screen.
		a.findViewById(R.id.tab_bar_btn_1).performClick();
		a.findViewById(R.id.btn_my_profile).performClick();
		assertEquals("1", ((TextView) a.findViewById(R.id.fav_comp_cnt)).getText().toString());
	}

	@Test
	public void mailPhoneAndWebLinksStartOtherApps() throws Exception {
		DEEngActivity a = AppRun.startInEnglish();
		assertTrue(link(a, "file:///send_mail/4"));
		// Mail goes through a chooser, so the mail intent is read from the chooser's EXTRA_INTENT.
		// Its subject carries the company's name.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Expo Guide: Alpine Dairy", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(link(a, "tel:+10000000004"));
		assertEquals("tel:+10000000004", shadowOf(a).getNextStartedActivity().getDataString());
		assertTrue(link(a, "http://www.example.com/"));
		assertEquals("http://www.example.com/", shadowOf(a).getNextStartedActivity().getDataString());
	}

	/** A sectioned list with no sections yet attaches to a list view; a one-screen history shows that screen. */
	@Test
	public void emptySectionedListsAndAOneScreenHistory() {
		Context c = RuntimeEnvironment.getApplication();
		new ListView(c).setAdapter(new SeparatedListAdapterLet(c, null, null));
		new ListView(c).setAdapter(new SeparatedListAdapterNum(c, null, null));
		ScreenHolder history = new ScreenHolder();
		history.SetScreen(5);
		assertEquals(5, history.GetScreenLight().mode);
	}

	@Test
	public void companyDialogListsEveryRowOfItsCursor() {
		// An in-memory database gives a one-row cursor of page, id and name. The cursor is moved
		// to that row before the dialog gets it.
		SQLiteCursor c = (SQLiteCursor) SQLiteDatabase.create(null).rawQuery(
				"SELECT 'company_7.html', 7, 'Steel Kitchen'", null);
		c.moveToFirst();
		DEengDialog d = new DEengDialog(RuntimeEnvironment.getApplication(), c);
		ListView lv = (ListView) d.findViewById(R.id.list);
		assertEquals(1, lv.getAdapter().getCount());
		// Only the name is shown.
		assertEquals("Steel Kitchen|", rows(lv));
	}
}
