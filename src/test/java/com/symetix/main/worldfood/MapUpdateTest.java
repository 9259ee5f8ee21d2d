/*
 * Tests map updates against a server. The first test copies the bundled map archive into the
 * server's maps folder, with only the timestamp entry replaced by a later one. It then answers the
 * two start-up dialogs (new map available, map downloaded) and waits until the app has loaded
 * different floors and is back on the menu. The second test runs a local HTTP server that answers
 * every request with an empty body. It makes background tasks run inline, catching their runtime
 * exceptions. After the download, no task may have crashed and the newest dialog must still be the
 * offer.
 */
package com.symetix.main.worldfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Job 12: a newer map on the server is offered at start, downloaded, unpacked and loaded. */
@RunWith(RobolectricTestRunner.class)
public class MapUpdateTest {

	/**
	 * The same name is read from assets and written into the server's maps folder.
	 */
	static final String ZIP = "M3G352LQLCen-android-1.1.0-debug.mp3";
	/**
	 * Written as decimal text into bin/TIMER. The last assertion expects the app's stored
	 * timestamp to equal it after loading.
	 */
	static final long NEWER = 1380000000000L;

	/** Publishes the bundled map with a later bin/TIMER in the server's first maps folder (stubs/server/start.sh). */
	static File publishNewerMap() throws Exception {
		File published = new File("stubs/server/maps/" + ZIP);
		try (ZipInputStream in = new ZipInputStream(new FileInputStream("assets/" + ZIP));
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(published))) {
			// Every entry is copied under its own name; only bin/TIMER gets new content.
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				out.putNextEntry(new ZipEntry(e.getName()));
				// readAllBytes reads just the rest of the current entry, because ZipInputStream
				// ends each entry's data at its boundary.
				out.write(e.getName().equals("bin/TIMER") ? Long.toString(NEWER).getBytes(StandardCharsets.UTF_8) : in.readAllBytes());
			}
		}
		return published;
	}

	static AlertDialog waitForDialog(final String message) throws Exception {
		// The wait matches on the message, not just on whether a dialog exists, because the
		// previous dialog stays the latest one until the next is shown.
		AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerMapIsOfferedAtStartDownloadedAndLoaded() throws Exception {
		File published = publishNewerMap();
		try {
			final DEEngActivity activity = AppRun.startInEnglish();
			waitForDialog(activity.getString(R.string.newmapawailible)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitForDialog(activity.getString(R.string.mapdled)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The reference is compared by identity, so the wait ends only when a new floors
			// object has been loaded.
			final Object bundledFloors = activity.control.mapdata.floors;
			AppRun.waitFor(() -> activity.control.mapdata.floors != bundledFloors
					&& activity.screenholder.GetScreenLight().mode == MyCModes.M_MENU);
			assertEquals(NEWER, activity.getcurrenttimestamp(DEEngActivity.MAINMALLNAME));
		} finally {
			// Deleted in finally so other tests do not find a newer map on the server.
			published.delete();
		}
	}

	/** A map server answering the download with an empty body: the download fails, nothing is offered to open. */
	@Test
	public void emptyMapDownloadIsNotOfferedAsDownloaded() throws Exception {
		// Port 0 lets the system choose a free port, which is then read back for SERVERNAME.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex -> {
			// A length of -1 sends a 200 response with no body at all.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		try {
			DEEngActivity activity = AppRun.startInEnglish();
			activity.SERVERNAME = "http://localhost:" + server.getAddress().getPort() + "/";
			final List<RuntimeException> crashes = new ArrayList<RuntimeException>();
			// Each task runs on the calling thread. A RuntimeException is recorded rather than
			// thrown, so the assertion below can show it.
			ShadowPausedAsyncTask.overrideExecutor(task -> {
				try {
					task.run();
				} catch (RuntimeException e) {
					crashes.add(e);
				}
			});
			activity.downloadzip("M3G352LQLCen-android-1.1.0-debug");
			waitForDialog(activity.getString(R.string.newmapawailible)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(crashes.toString(), crashes.isEmpty());
			// The offer is still the latest dialog, so no "downloaded" dialog followed the empty
			// response.
			assertEquals(activity.getString(R.string.newmapawailible),
					String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		} finally {
			server.stop(0);
		}
	}
}
