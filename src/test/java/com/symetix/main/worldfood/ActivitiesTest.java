/*
 * Robolectric tests that start the news, media and password-prompt activities and drive them
 * through clicks. News and media screens are ViewFlippers whose first child is the list; picking
 * an item adds a detail page as a second child. The password tests build the prompt separately and
 * pass its result back into the main activity by hand.
 */
package com.symetix.main.worldfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.w3c.dom.Element;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 15: NewsActivity, MediaActivity and CustomDialog started by intent. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

	/**
	 * Runs the main looper until the list has an adapter with rows, then clicks the row and
	 * expects the flipper to hold exactly the list and one detail page.
	 */
	static void showItem(Activity activity, int listId, int position, int flipperId) throws Exception {
		final ListView list = (ListView) activity.findViewById(listId);
		AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		list.performItemClick(null, position, position);
		assertEquals(2, ((ViewFlipper) activity.findViewById(flipperId)).getChildCount());
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void newsActivityListsTheFeedAndShowsAnItem() throws Exception {
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		showItem(news, R.id.news_list, 1, R.id.newsFlipper);
		View list = ((ViewFlipper) news.findViewById(R.id.newsFlipper)).getChildAt(0);
		View page = ((ViewFlipper) news.findViewById(R.id.newsFlipper)).getCurrentView();
		assertEquals("Awards ceremony on Wednesday", text(page, R.id.news_heading));
		assertTrue(text(page, R.id.news_description).startsWith("The ceremony starts at 16:00"));
		// The share button must start an activity whose data is the tweet URL with the item's link
		// as its status.
		page.findViewById(R.id.news_twitter).performClick();
		assertEquals("https://twitter.com/intent/tweet?status=http://localhost/news/03-awards",
				shadowOf(news).getNextStartedActivity().getDataString());
		page.findViewById(R.id.back).performClick();
		assertEquals(list, ((ViewFlipper) news.findViewById(R.id.newsFlipper)).getCurrentView());
	}

	@Test
	public void mediaActivityListsByDateAndOpensTheVideoPage() throws Exception {
		MediaActivity media = Robolectric.buildActivity(MediaActivity.class, new Intent().putExtra("Lang", "en")).setup().get();
		showItem(media, R.id.media_list, 3, R.id.mediaFlipper);
		ListView list = (ListView) media.findViewById(R.id.media_list);
		// Rows are expected newest first: position 0 is dated 18 Sep and position 2 is 17 Sep.
		assertEquals("Wed, 18 Sep", text(list.getAdapter().getView(0, null, list), R.id.media_date));
		assertEquals("Tue, 17 Sep", text(list.getAdapter().getView(2, null, list), R.id.media_date));
		View page = ((ViewFlipper) media.findViewById(R.id.mediaFlipper)).getCurrentView();
		assertEquals("Opening of the exhibition", text(page, R.id.media_heading));
		// The video is shown by loading HTML into the WebView, so the embed address is looked for
		// in the last loaded data.
		String html = shadowOf((WebView) page.findViewById(R.id.media_video)).getLastLoadData().data;
		assertTrue(html, html.contains("src=\"http://www.youtube.com/embed/opening2013\""));

		// a video address without a query, an item without video or picture
		page.findViewById(R.id.back).performClick();
		// Gives item 1 an address with no query string; the embed must still take its last path
		// segment, halls2013.
		media.contentArrayList.get(1).mediaVideoURL = "http://localhost/media/v/halls2013";
		list.performItemClick(null, 1, 1);
		page = ((ViewFlipper) media.findViewById(R.id.mediaFlipper)).getCurrentView();
		html = shadowOf((WebView) page.findViewById(R.id.media_video)).getLastLoadData().data;
		assertTrue(html, html.contains("src=\"http://www.youtube.com/embed/halls2013\""));
		// For an item with only a title, getValue must give an empty string for the absent media
		// tags.
		Element item = (Element) XMLfunctions.XMLfromString("<item><title>Halls</title></item>").getElementsByTagName("item").item(0);
		assertEquals("", XMLfunctions.getValue(item, "media:content"));
		assertEquals("", XMLfunctions.getValue(item, "media:thumbnail"));
	}

	@Test
	public void materialsPasswordIsReturnedByThePromptAWrongOneRefusedTheRightOneListed() throws Exception {
		DEEngActivity activity = AppRun.startInEnglish();
		activity.btn_materials_click().onClick(null);
		// The Materials button starts CustomDialog for a result; the dialog is built from that
		// same intent.
		Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
		CustomDialog dialog = Robolectric.buildActivity(CustomDialog.class, prompt).setup().get();
		((EditText) dialog.findViewById(R.id.dialog_edittext)).setText("guess");
		dialog.findViewById(R.id.dialog_ok_button).performClick();
		assertTrue(dialog.isFinishing());
		// The typed text comes back under "pass" with result code 0, the same value as
		// Activity.RESULT_CANCELED. Only the returned intent sets it apart from the closed prompt
		// in the last test.
		assertEquals(0, shadowOf(dialog).getResultCode());
		assertEquals("guess", shadowOf(dialog).getResultIntent().getStringExtra("pass"));

		shadowOf(activity).receiveResult(prompt, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		// The wrong password is answered by an alert dialog that may appear only after background
		// work, hence the wait.
		AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(activity.getString(R.string.incorrect_pass),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// the right one, after the app's login, lists the materials
		shadowOf(activity).receiveResult(prompt, 0, new Intent().putExtra("pass", "press2013"));
		final ListView list = (ListView) activity.findViewById(R.id.news_list);
		// The right password replaces the news list's adapter with a MaterialsAdapter holding two
		// files.
		AppRun.waitFor(() -> list.getAdapter() instanceof MaterialsAdapter);
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void closingThePasswordPromptWithNoAnswerGoesBack() throws Exception {
		DEEngActivity activity = AppRun.startInEnglish();
		activity.btn_materials_click().onClick(null);
		// Opening the prompt already switches the screen to the materials mode. A cancelled result
		// with no intent brings it back to the menu.
		assertEquals(MyCModes.M_MATERIALS, activity.screenholder.GetScreenLight().mode);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertEquals(MyCModes.M_MENU, activity.screenholder.GetScreenLight().mode);
	}
}
