/*
 * Checks that the usage log written during one run is uploaded when the app starts again. The test
 * gives the device a fresh Android ID and starts the app. It then picks the exit menu item while a
 * security manager blocks the process from ending. A second start should post the log and then
 * delete the local file. The test then reads the copy the server stored for that ID and checks its
 * entries.
 */
package com.symetix.main.worldfood;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 13: the usage log of a run reaches the server at the next start. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

	@Test
	public void logOfARunIsStoredByTheServerAfterTheNextStart() throws Exception {
		// The current time makes the ID unique, so the server files this run's upload in a new
		// folder, and the first upload there is 001.log.
		String id = "logtest" + System.currentTimeMillis();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
		DEEngActivity first = AppRun.startInEnglish();
		// Kept as a File so the second start can be watched until the log is gone.
		final File written = new File(DEEngActivity.logfilename);
		SecurityManager saved = System.getSecurityManager();
		// Every permission check is allowed, but System.exit throws instead, so the JVM running
		// the test keeps going. If exit returned normally, the fail call would report it.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			shadowOf(first).clickMenuItem(R.id.exit);
			fail("Exit did not end the process");
		} catch (SecurityException expected) {
		} finally {
			// Restored in finally, so later tests run with the usual manager even when the click
			// throws something else.
			System.setSecurityManager(saved);
		}

		AppRun.startInEnglish();
		// the app deletes a log once it is posted
		AppRun.waitFor(() -> !written.exists());
		// stubs/server/start.sh keeps uploads in stubs/server/logs/<id>/NNN.log
		String stored = new String(Files.readAllBytes(new File("stubs/server/logs/" + id + "/001.log").toPath()), StandardCharsets.UTF_8);
		assertTrue(stored, stored.contains("|start\r\n"));
		assertTrue(stored, stored.contains("|maploaded|M3G352LQLCen/bin/\r\n"));
		// The log must end on the quit entry, with no line break after it.
		assertTrue(stored, stored.endsWith("|quit"));
	}
}
