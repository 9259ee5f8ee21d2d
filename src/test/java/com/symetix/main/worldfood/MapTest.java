package com.symetix.main.worldfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.symetix.main.androidlib.bubbles.PinBubble;
import com.symetix.main.androidlib.bubbles.PinColors;
import com.symetix.main.androidlib.controls.GLData;
import com.symetix.main.androidlib.controls.NNCamera;
import com.symetix.main.androidlib.megacontrols.lists.ListMegaAdapter;
import com.symetix.io.basictypes.DataReader;
import com.symetix.model.MapData;
import com.symetix.model.QuadTree;
import com.symetix.model.geometry.GrafNode;
import com.symetix.model.geometry.Polygon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the map, its floors, zoom, stand taps, show-on-map pins and going to a stand. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	/** Starts the app and opens the map from the main menu. */
	static DEEngActivity openMap() throws Exception {
		DEEngActivity a = AppRun.startInEnglish();
		a.findViewById(R.id.btn_sc_menu_1).performClick();
		assertEquals(MyCModes.M_MAP, a.screenholder.GetScreenLight().mode);
		return a;
	}

	/** A finger event on the GL view, through the touch listener the app set on it. */
	static void touch(DEEngActivity a, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		a.view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/**
	 * Taps map point (x, y) of the shown floor; the AnimThread reports the click after 400 ms. No
	 * GL surface callback fires here, so the screen stays the controller's 320x340 default that
	 * the cameras were made with (SetScreenWH is not needed).
	 */
	static void tapMap(DEEngActivity a, float x, float y) {
		NNCamera cam = a.control.gldata.cam[a.control.gldata.camnum];
		touch(a, MotionEvent.ACTION_DOWN, cam.TransformX(x), cam.TransformY(y));
		touch(a, MotionEvent.ACTION_UP, cam.TransformX(x), cam.TransformY(y));
	}

	static String floorBar(DEEngActivity a) {
		return ((TextView) a.findViewById(R.id.tv_map_bot)).getText().toString();
	}

	/** Taps stand A2, then A3, and their bubbles: one company opens its page, two open a list. */
	@Test
	public void tapOnStandShowsBubbleThatOpensCompanyPageOrList() throws Exception {
		final DEEngActivity a = openMap();
		final GLData gl = a.control.gldata;
		tapMap(a, 410, 175);
		AppRun.waitFor(() -> gl.bubble.needshowbubble && gl.bubble.destination == 1);
		assertEquals("Stand A2", gl.bubble.bubblestring);
		Thread.sleep(500); // the bubble's move-into-view animation
		tapMap(a, gl.bubble.origx + gl.bubble.origw / 2, gl.bubble.origy + gl.bubble.origh / 4);
		assertEquals(MyCModes.M_COMPANY_INFO, a.screenholder.GetScreenLight().mode);
		assertTrue(shadowOf(a.webview).getLastLoadedUrl().endsWith("/data/html/company_2.html"));

		a.findViewById(R.id.alib_header_panel_btn_1).performClick();
		assertEquals(MyCModes.M_MAP, a.screenholder.GetScreenLight().mode);
		Thread.sleep(500); // taps closer than 400 ms make a double click
		tapMap(a, 630, 175);
		AppRun.waitFor(() -> gl.bubble.needshowbubble && gl.bubble.destination == 2);
		Thread.sleep(500);
		tapMap(a, gl.bubble.origx + gl.bubble.origw / 2, gl.bubble.origy + gl.bubble.origh / 4);
		assertEquals(MyCModes.M_COMPANY_LIST, a.screenholder.GetScreenLight().mode);
		assertEquals("Stand A3", a.headerPanel.getName());
		assertEquals(2, a.spisok_mega_list.lv.getAdapter().getCount());
	}

	/** Floor up/down with the floor bar's name, and the zoom buttons. */
	@Test
	public void floorButtonsAndZoomButtons() throws Exception {
		final DEEngActivity a = openMap();
		assertEquals("Map", a.headerPanel.getName());
		assertEquals("Level 1", floorBar(a));
		a.findViewById(R.id.btn_map_bot_1).performClick();
		assertEquals("Level 2", floorBar(a));
		assertEquals(1, a.control.gldata.camnum);
		a.findViewById(R.id.btn_map_bot_1).performClick();
		assertEquals("Level 2", floorBar(a));
		a.findViewById(R.id.btn_map_bot_2).performClick();
		assertEquals("Level 1", floorBar(a));
		assertEquals(0, a.control.mapdata.getCurrentFloorNum());

		final NNCamera cam = a.control.gldata.cam[0];
		final float z = cam.zoom;
		a.findViewById(R.id.btn_map_zoomin).performClick();
		AppRun.waitFor(() -> cam.zoom > 1.9f * z);
		Thread.sleep(400);
		a.findViewById(R.id.btn_map_zoomout).performClick();
		AppRun.waitFor(() -> cam.zoom < 1.1f * z);
	}

	/** Clicks the list row whose column col reads name, as a finger on that row does. */
	static void clickRow(DEEngActivity a, int col, String name) {
		ListView lv = a.spisok_mega_list.lv;
		ListMegaAdapter ad = (ListMegaAdapter) lv.getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			ad.myposition(i);
			if (name.equals(ad.cursor.getString(col))) {
				lv.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(name);
	}

	/** Catalogue, then the Equipment list: companies 7 (stand B1) and 9 (B3). */
	static DEEngActivity openEquipment() throws Exception {
		DEEngActivity a = AppRun.startInEnglish();
		a.findViewById(R.id.btn_sc_menu_2).performClick();
		clickRow(a, 5, "Equipment");
		return a;
	}

	/** The list's show-on-map button pins its companies' stands; each pin colour uses its own pin. */
	@Test
	public void showOnMapPinsTheListsStands() throws Exception {
		DEEngActivity a = openEquipment();
		a.findViewById(R.id.alib_header_panel_btn_showonmap).performClick();
		assertEquals(MyCModes.M_MAP, a.screenholder.GetScreenLight().mode);
		GLData gl = a.control.gldata;
		List<String> at = new ArrayList<String>();
		for (PinBubble p : gl.pins_coloured.get(PinColors.YELLOW)) {
			at.add(p.floor + ":" + p.destinationx + "," + p.destinationy);
			assertSame(gl.bubbleyellow.bubblepieces[0], p.bubblepieces[0]);
		}
		assertTrue(at.toString(), at.contains("1:190,175") && at.contains("1:190,425"));

		PinBubble[] templates = {gl.bubblefromhere, gl.bubbletohere, gl.bubblegreen};
		PinColors[] colours = {PinColors.RED, PinColors.BLUE, PinColors.GREEN};
		for (int i = 0; i < 3; i++) {
			a.control.makemanypins(new int[] {6}, colours[i]);
			assertSame(colours[i].name(), templates[i].bubblepieces[0],
					gl.pins_coloured.get(colours[i]).get(0).bubblepieces[0]);
		}
	}

	/** A company page's locate button and its stand link both show the stand on the map. */
	@Test
	public void companyPageGoesToItsStand() throws Exception {
		DEEngActivity a = openEquipment();
		clickRow(a, 5, "Steel Kitchen");
		assertEquals(MyCModes.M_COMPANY_INFO, a.screenholder.GetScreenLight().mode);
		a.findViewById(R.id.btn_bot_locate).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(MyCModes.M_MAP, a.screenholder.GetScreenLight().mode);
		assertEquals("Level 2", floorBar(a));
		assertTrue(a.control.gldata.bubble.needshowbubble);
		assertEquals(6, a.control.gldata.bubble.destination);

		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MyCModes.M_COMPANY_INFO, a.screenholder.GetScreenLight().mode);
		assertTrue(shadowOf(a.webview).getWebViewClient()
				.shouldOverrideUrlLoading(a.webview, "file:///local_pavilion/A4"));
		assertEquals(MyCModes.M_MAP, a.screenholder.GetScreenLight().mode);
		assertEquals("Level 1", floorBar(a));
		assertEquals(3, a.control.gldata.bubble.destination);
	}

	/** A stream that hands over one byte a call, as a slow stream may. */
	static InputStream trickle(byte[] b) {
		return new FilterInputStream(new ByteArrayInputStream(b)) {
			@Override
			public int read(byte[] buf, int off, int len) throws IOException {
				return super.read(buf, off, Math.min(len, 1));
			}
		};
	}

	/**
	 * Stand 0's polygon of two simple triangles (type 4): (0,0) (10,0) (0,10) and (100,0) (110,0)
	 * (100,10).
	 */
	static byte[] twoTriangles() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(4);
		b.write(RouteTest.shorts(0, 0, 0, 0, 6, 0, 0, 10, 0, 0, 10, 100, 0, 110, 0, 100, 10));
		return b.toByteArray();
	}

	/** The map readers fill every value from a stream that gives one byte a call; no files, no map. */
	@Test
	public void mapReadersTakeShortReadsAndMissingFiles() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(RouteTest.shorts(2, 'A' << 8 | '1', 0x504C, 0x4C43));
		b.write(RouteTest.node(1, 200, 100, 3, 50));
		b.write(twoTriangles());
		InputStream in = trickle(b.toByteArray());
		assertEquals("A1", DataReader.readString(in));
		assertEquals(0x504C4C43, DataReader.readInt(in));
		GrafNode n = GrafNode.read(in);
		assertEquals(200, n.x);
		assertEquals(100, n.y);
		assertEquals(50, n.linkLength[0]);
		Polygon p = Polygon.read(in);
		assertEquals(6, p.vertecies.length);
		assertEquals(110, p.vertecies[4].x);
		assertEquals(10, p.vertecies[5].y);

		MapData map = new MapData();
		map.Load(Files.createTempDirectory("map").toString() + "/", "p");
		assertNull(map.floors);
	}

	/** A tap selects a polygon of simple triangles only inside one of its triangles. */
	@Test
	public void tapOnSimpleTrianglesHitsOnlyTheirTriangles() throws Exception {
		Polygon[] pol = {Polygon.read(new ByteArrayInputStream(twoTriangles()))};
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(RouteTest.shorts(0, 0, 200, 200));
		b.write(0); // a leaf, one layer: no lines or strokes, polygon 0 by its six vertices
		b.write(RouteTest.shorts(0, 0, 1, 0, 6, 0, 1, 2, 3, 4, 5, 0, 0, 0));
		QuadTree quad = QuadTree.read(1, null, pol, new ByteArrayInputStream(b.toByteArray()));
		assertEquals(0, quad.selectElement(20, 2, 2, pol, true));
		assertEquals(0, quad.selectElement(20, 102, 2, pol, true));
		assertEquals(-1, quad.selectElement(20, 30, 3, pol, true));
	}
}
