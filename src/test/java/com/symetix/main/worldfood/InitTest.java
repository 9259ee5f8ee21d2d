package com.symetix.main.worldfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: init copies and unpacks the bundled data, opens the DB, loads the map, shows the menu. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

	@Test
	public void englishStartReachesTheMainMenuWithAds() throws Exception {
		DEEngActivity activity = AppRun.startInEnglish();
		assertEquals(2, activity.control.mapdata.floors.length);
		assertEquals(3, ((LinearLayout) activity.findViewById(R.id.adsLayout)).getChildCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.cell_menu).getVisibility());
	}

	@Test
	public void russianStartOpensTheRussianDatabase() throws Exception {
		DEEngActivity activity = AppRun.start(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("M3G352LQLCru", DEEngActivity.MAINMALLNAME);
		assertEquals("\u042d\u0442\u0430\u0436 1", activity.control.mapdata.floors[0].floor_name);
		assertEquals("\u041a\u0430\u0442\u0430\u043b\u043e\u0433", activity.getString(R.string.catalog));
	}
}
