package com.symetix.main.worldfood;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts the app as its launcher does and drives it past the language dialog. */
final class AppRun {

	private AppRun() {
	}

	/** Launches DEEngActivity with storage mounted, picks a language and waits for the main menu. */
	static DEEngActivity start(int languageButton) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final DEEngActivity activity = Robolectric.buildActivity(DEEngActivity.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(languageButton).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.control.mapdata != null
						&& activity.screenholder.GetScreenLight().mode == MyCModes.M_MENU;
			}
		});
		return activity;
	}

	static DEEngActivity startInEnglish() throws Exception {
		return start(AlertDialog.BUTTON_POSITIVE);
	}

	/** Runs the main looper while background tasks work, until the condition holds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
