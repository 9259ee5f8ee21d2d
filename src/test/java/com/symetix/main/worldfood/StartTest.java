/*
 * Checks the first screens of DEEngActivity under Robolectric. The external storage state is set
 * through ShadowEnvironment before each activity is built: a mounted card leads to the language
 * choice and a removed card to a message dialog. The tests take the dialogs from the shadows'
 * latest-dialog holders and click or key them directly.
 */
package com.symetix.main.worldfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 1, the start: the launcher opens DEEngActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void mountedStorageShowsTheLanguageDialog() {
		// Set before setup() so the activity sees this state while it starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildActivity(DEEngActivity.class).setup();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dlg.isShowing());
		assertEquals("English", dlg.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("P\u0443\u0441\u0441\u043a\u0438\u0439", dlg.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
	}

	@Test
	public void rotationOnTheMainMenuStartsAgainAtTheLanguageDialog() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<DEEngActivity> run = Robolectric.buildActivity(DEEngActivity.class).setup();
		// run.get() is read on every call, so after recreate() the same check watches the new
		// activity; it holds once control and its map data exist and the light screen is the menu.
		Callable<Boolean> menu = () -> run.get().control != null && run.get().control.mapdata != null
				&& run.get().screenholder.GetScreenLight().mode == MyCModes.M_MENU;
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(menu);
		// Recreating brings the language dialog back, so English has to be chosen again before the
		// menu can be used.
		run.recreate();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(menu);
		// The schedule button working on the new activity shows that its views were rebuilt.
		run.get().findViewById(R.id.btn_sc_menu_3).performClick();
		assertEquals(MyCModes.M_SCHEDULE, run.get().screenholder.GetScreenLight().mode);
	}

	@Test
	public void noStorageShowsTheInsertCardMessage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		DEEngActivity activity = Robolectric.buildActivity(DEEngActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The message dialog uses the app's own layout, so its text is read from tv_dialog_1
		// rather than from an AlertDialog message.
		TextView text = (TextView) dialog.findViewById(R.id.tv_dialog_1);
		assertEquals(activity.getString(R.string.insertcard), text.getText().toString());
	}

	@Test
	public void backOnTheLanguageDialogFinishes() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DEEngActivity activity = Robolectric.buildActivity(DEEngActivity.class).setup().get();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		// Back on the language dialog must end the activity, not only close the dialog.
		dlg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
