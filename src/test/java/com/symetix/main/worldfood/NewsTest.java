/*
 * Tests the main activity's feeds: news, weather and exchange rates. Xml.parse is shadowed so it
 * runs the JDK's SAX parser. The news test opens the list, checks row order and time format, then
 * pages through items, including paging across a date row. The info screen tests check the weather
 * and rate texts and that each text fits its view. They also check that the news still loads when
 * the rates document gives no values. A final test runs the feed parsers against a local HTTP
 * server to check the POST login, decoded entities and media addresses.
 */
package com.symetix.main.worldfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Xml;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** Jobs 11 and 9 (weather, rates): feeds from the stand-in server shown in the main activity. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/** Xml.parse(String, ContentHandler) runs on the device's native expat, which the JVM lacks: the JDK's SAX stands in. */
	@Implements(Xml.class)
	public static class SaxXml {
		/**
		 * Shadows the static method, so any app code calling Xml.parse during a test using this
		 * class gets the JDK parser.
		 */
		@Implementation
		protected static void parse(String xml, ContentHandler handler) throws Exception {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// With namespace awareness, the handler gets namespace URIs and local names. The media
			// feed below relies on this for its prefixed elements.
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(handler);
			// Parse errors are passed up to the app's caller, as the device parser's errors would
			// be.
			reader.parse(new InputSource(new StringReader(xml)));
		}
	}

	/** The exchange service answers with no rates: its document yields none. */
	@Implements(Xml.class)
	public static class NoRates extends SaxXml {
		@Implementation
		protected static void parse(String xml, ContentHandler handler) throws Exception {
			// A rates document, recognised by its ValCurs element, produces no handler events at
			// all, so no rates come out. Every other document is parsed as usual.
			if (!xml.contains("<ValCurs"))
				SaxXml.parse(xml, handler);
		}
	}

	@Test
	public void newsButtonListsTheFeedAndPagesThroughItems() throws Exception {
		final DEEngActivity activity = AppRun.startInEnglish();
		activity.findViewById(R.id.news_btn).performClick();
		final ListView list = (ListView) activity.findViewById(R.id.news_list);
		// The feed arrives in the background, so the test polls until the list has rows.
		AppRun.waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(MyCModes.M_NEWS, activity.screenholder.GetScreenLight().mode);
		assertEquals(activity.getString(R.string.news), activity.headerPanel.getName());
		// newest first, a date row before the first item of each day
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Tasting programme of the first day", ((News_list_DS) list.getAdapter().getItem(3)).newsHeading);
		// published 13:30 GMT, listed on the 24-hour clock
		View row = list.getAdapter().getView(3, null, list);
		assertEquals("13:30", ((TextView) row.findViewById(R.id.news_heading)).getText().toString());

		// Clicking row 3 opens that item in the flipper, which hides the header panel.
		list.performItemClick(null, 3, 3);
		View page = ((ViewFlipper) activity.findViewById(R.id.newsFlipper)).getCurrentView();
		TextView heading = (TextView) page.findViewById(R.id.news_heading);
		assertEquals("Tasting programme of the first day", heading.getText().toString());
		assertEquals(View.GONE, activity.headerPanel.getVisibility());
		// With newest first, "next" moves down the list from row 3 to row 4.
		page.findViewById(R.id.next_news).performClick();
		assertEquals("The exhibition opens its doors", heading.getText().toString());
		page.findViewById(R.id.prev_news).performClick();
		assertEquals("Tasting programme of the first day", heading.getText().toString());
		// The share button starts an activity whose data holds the item's link.
		page.findViewById(R.id.news_twitter).performClick();
		assertEquals("https://twitter.com/intent/tweet?status=http://localhost/news/02-tasting",
				shadowOf(activity).getNextStartedActivity().getDataString());
		// the date row between the days is passed over, and the page takes that item's date
		page.findViewById(R.id.prev_news).performClick();
		assertEquals("Awards ceremony on Wednesday", heading.getText().toString());
		// Going back from row 3 skips the date row at 2 and lands on row 1. The page's date must
		// then equal row 1's newsDate.
		assertEquals(((News_list_DS) list.getAdapter().getItem(1)).newsDate,
				((TextView) page.findViewById(R.id.news_date)).getText().toString());
	}

	@Test
	public void infoScreenShowsWeatherAndRates() throws Exception {
		final DEEngActivity activity = AppRun.startInEnglish();
		activity.findViewById(R.id.btn_sc_menu_4).performClick();
		final TextView eur = (TextView) activity.findViewById(R.id.excheur);
		// The rates arrive later than the screen opens, so the test waits for the euro text before
		// asserting.
		AppRun.waitFor(() -> eur.getText().length() > 0);
		assertEquals(MyCModes.M_MENU_INFO, activity.screenholder.GetScreenLight().mode);
		assertEquals("18\u2103", ((TextView) activity.findViewById(R.id.temp)).getText().toString());
		// The rate is shown with a comma decimal separator and four decimal places.
		assertEquals("1 USD = 32,4512 RUR", ((TextView) activity.findViewById(R.id.exchusd)).getText().toString());
		assertEquals("1 EUR = 43,2710 RUR", eur.getText().toString());
		// laid out at the default screen size, each value has room for its whole text, measured in the
		// app's Roboto Medium by the JDK (Robolectric's stand-in paint counts one pixel a character)
		shadowOf(Looper.getMainLooper()).idle();
		Font roboto = Font.createFont(Font.TRUETYPE_FONT, new File("assets/Roboto-Medium.ttf"));
		for (int id : new int[] {R.id.temp, R.id.exchusd, R.id.excheur}) {
			TextView view = (TextView) activity.findViewById(id);
			// The font is derived at the view's text size in pixels. It is then measured with
			// antialiasing and fractional metrics.
			double text = roboto.deriveFont(view.getTextSize()).getStringBounds(view.getText().toString(),
					new FontRenderContext(null, true, true)).getWidth();
			// Total padding includes any compound drawables, so room is the width left for the
			// text itself.
			int room = view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight();
			assertTrue(view.getText() + ": " + text + " in " + room, text <= room);
		}
	}

	@Test
	@Config(shadows = NoRates.class)
	public void infoScreenWithoutRatesStillLetsTheNewsLoad() throws Exception {
		final DEEngActivity activity = AppRun.startInEnglish();
		activity.findViewById(R.id.btn_sc_menu_4).performClick();
		final TextView temp = (TextView) activity.findViewById(R.id.temp);
		// The wait is on the temperature, because the rate fields stay empty under NoRates.
		AppRun.waitFor(() -> temp.getText().length() > 0);
		CatalogueTest.back(activity);
		activity.findViewById(R.id.news_btn).performClick();
		final ListView list = (ListView) activity.findViewById(R.id.news_list);
		// The news list must still fill after the info screen ran without rates.
		AppRun.waitFor(() -> list.getAdapter().getCount() > 0);
	}

	/**
	 * Sends a 200 with the exact byte length. Closing the body stream ends the exchange.
	 */
	static void reply(HttpExchange ex, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	@Test
	public void feedParsersLogInByPostAndKeepEscapedTextAndMediaAddresses() throws Exception {
		// Collects the method, URI and body of every login request, one line each.
		final StringBuilder logins = new StringBuilder();
		final String item = "<item><title>Fish &amp; chips</title><description>Salt &amp; vinegar</description>"
				+ "<pubDate>Tue, 17 Sep 2013 09:00:00 GMT</pubDate>";
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/login", ex -> {
			logins.append(ex.getRequestMethod() + " " + ex.getRequestURI() + " "
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + "\n");
			reply(ex, "{\"status\":\"ok\"}");
		});
		server.createContext("/news.rss", ex -> reply(ex, "<rss version=\"2.0\"><channel>" + item + "</item></channel></rss>"));
		server.createContext("/media.rss", ex -> reply(ex, "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>"
				+ item + "<media:thumbnail url=\"http://localhost/images/fish.png\"/>"
				+ "<media:content url=\"http://localhost/media/v/fish?version=3&amp;hl=en\"/></item></channel></rss>"));
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			Context app = RuntimeEnvironment.getApplication();
			// The result of the login call is passed to parseURL along with the feed address.
			List<News_list_DS> news = new SAXMLParser().parseURL(XMLfunctions.login(app, base + "/login"), base + "/news.rss");
			// The parser must decode &amp; in element text.
			assertEquals("Fish & chips", news.get(0).newsHeading);
			assertEquals("Salt & vinegar", news.get(0).newsDescription);
			List<Media_list_DS> media = new SAXMLParserMedia().parseURL(XMLfunctions.login(app, base + "/login"), base + "/media.rss");
			assertEquals("Fish & chips", media.get(0).mediaHeading);
			assertEquals("Salt & vinegar", media.get(0).mediaDescription);
			// The entity inside the attribute is decoded too.
			assertEquals("http://localhost/media/v/fish?version=3&hl=en", media.get(0).mediaVideoURL);
			assertEquals("http://localhost/images/fish.png", media.get(0).mediaImageURL);
			// the account goes in the form body, not in the address
			String login = "POST /login email=visitor%40example.com&pass=expo2013\n";
			// Each parser's login made one POST with the account in the body, so the same line
			// appears twice.
			assertEquals(login + login, logins.toString());
		} finally {
			server.stop(0);
		}
	}
}
