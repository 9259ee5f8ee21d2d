/*
 * Robolectric tests that the app starts in English or in Russian with its data, map and menu
 * ready. A last test checks that ZipCompressor names entries from a folder given by a relative
 * path.
 */
package com.symetix.main.worldfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import com.symetix.utils.archive.zip.ZipCompressor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: init copies and unpacks the bundled data, opens the DB, loads the map, shows the menu. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

	@Test
	public void englishStartReachesTheMainMenuWithAds() throws Exception {
		DEEngActivity activity = AppRun.startInEnglish();
		// The bundled map has two floors, and three ad views are added.
		assertEquals(2, activity.control.mapdata.floors.length);
		assertEquals(3, ((LinearLayout) activity.findViewById(R.id.adsLayout)).getChildCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.cell_menu).getVisibility());
	}

	@Test
	public void russianStartOpensTheRussianDatabase() throws Exception {
		DEEngActivity activity = AppRun.start(AlertDialog.BUTTON_NEGATIVE);
		// The negative button picks the Russian data set, named in this static field.
		assertEquals("M3G352LQLCru", DEEngActivity.MAINMALLNAME);
		// A floor name and a string resource are both checked, so the map data and the app's
		// resources must both switch.
		assertEquals("\u042d\u0442\u0430\u0436 1", activity.control.mapdata.floors[0].floor_name);
		assertEquals("\u041a\u0430\u0442\u0430\u043b\u043e\u0433", activity.getString(R.string.catalog));
	}

	/** Zipping a folder given by a relative path names its entries from that folder. */
	@Test
	public void zipDirOfARelativeFolder() throws Exception {
		// The temp folder is created under the relative path target, so the zipped path is
		// relative too.
		File dir = Files.createTempDirectory(Paths.get("target"), "zip").toFile();
		new File(dir, "bin").mkdir();
		Files.write(new File(dir, "bin/TIMER").toPath(), "1347004614487".getBytes());
		ZipCompressor.zipDir(dir.getPath() + ".zip", dir.getPath());
		ZipFile zip = new ZipFile(dir.getPath() + ".zip");
		// The first entry is the file itself, with no prefix from the folder's own path.
		assertEquals("bin/TIMER", zip.entries().nextElement().getName());
		zip.close();
	}
}
