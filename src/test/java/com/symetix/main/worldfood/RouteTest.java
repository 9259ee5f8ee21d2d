package com.symetix.main.worldfood;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.symetix.main.androidlib.controls.GLData;
import com.symetix.main.androidlib.controls.NNCamera;
import com.symetix.model.MapData;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: route ends from the map, a company page and the search list; swap, clear; findWay. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {

	static String text(DEEngActivity a, int id) {
		return ((Button) a.findViewById(id)).getText().toString();
	}

	/** Picks the company named name in the search list opened by a route field. */
	static void pick(DEEngActivity a, int field, String name) {
		a.findViewById(field).performClick();
		assertEquals(MyCModes.M_POISK, a.screenholder.GetScreenLight().mode);
		MapTest.clickRow(a, 2, name);
	}

	/**
	 * From A1 by a long press and its bubble's "From here", to company 10 (B4) by its page's
	 * to-here button: a route over the stairs with a go-to bubble on each floor; tapping the one
	 * on level 2 goes to level 1.
	 */
	@Test
	public void routeAcrossFloorsFromMapBubbleToCompanyPage() throws Exception {
		final DEEngActivity a = MapTest.openMap();
		final GLData gl = a.control.gldata;
		NNCamera cam = gl.cam[0];
		MapTest.touch(a, MotionEvent.ACTION_DOWN, cam.TransformX(190), cam.TransformY(175));
		AppRun.waitFor(() -> gl.fromtobubble.needshowbubble && gl.fromtobubble.destination == 0);
		MapTest.touch(a, MotionEvent.ACTION_UP, cam.TransformX(190), cam.TransformY(175));
		assertEquals("Stand A1", gl.fromtobubble.bubblestring);
		Thread.sleep(500); // the bubble's move-into-view animation
		MapTest.tapMap(a, gl.fromtobubble.origx + 5, gl.fromtobubble.origy + gl.fromtobubble.origh / 4);
		assertEquals(0, a.control.fromdestid);
		assertEquals("Stand A1", text(a, R.id.btn_map_1));
		assertEquals("Route", a.headerPanel.getName());

		a.findViewById(R.id.btn_map_bot_1).performClick();
		Thread.sleep(500);
		MapTest.tapMap(a, 410, 425);
		AppRun.waitFor(() -> gl.bubble.needshowbubble && gl.bubble.destination == 9);
		Thread.sleep(500);
		MapTest.tapMap(a, gl.bubble.origx + gl.bubble.origw / 2, gl.bubble.origy + gl.bubble.origh / 4);
		assertEquals(MyCModes.M_COMPANY_INFO, a.screenholder.GetScreenLight().mode);
		a.findViewById(R.id.btn_bot_tohere).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

		assertEquals(MyCModes.M_MAP, a.screenholder.GetScreenLight().mode);
		assertEquals("Stand B4", text(a, R.id.btn_map_3));
		assertArrayEquals(new int[] {9, 1, 5, 6, 7, 18}, a.control.route);
		assertTrue(gl.data.enablegraph);
		assertEquals(2, gl.bubblescnt);
		assertEquals("-> Level 2", gl.gotobubles[0].bubblestring);
		assertEquals(0, gl.gotobubles[0].floor);
		assertEquals("-> Level 1", gl.gotobubles[1].bubblestring);
		assertEquals(1, gl.gotobubles[1].floor);
		assertEquals("Level 2", MapTest.floorBar(a));
		Thread.sleep(500);
		MapTest.tapMap(a, gl.gotobubles[1].origx + gl.gotobubles[1].origw / 2,
				gl.gotobubles[1].origy + gl.gotobubles[1].origh / 4);
		assertEquals(0, gl.camnum);
		assertEquals("Level 1", MapTest.floorBar(a));
	}

	/** Route fields filled from the search list, then swapped, then cleared. */
	@Test
	public void searchPickSwapAndClear() throws Exception {
		DEEngActivity a = MapTest.openMap();
		a.findViewById(R.id.alib_header_panel_btn_4).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_route).getVisibility());
		pick(a, R.id.btn_map_1, "Alpine Dairy");
		assertEquals(MyCModes.M_MAP, a.screenholder.GetScreenLight().mode);
		assertEquals("Stand A4", text(a, R.id.btn_map_1));
		pick(a, R.id.btn_map_3, "Cold Chain Logistics");
		assertEquals("Stand B2", text(a, R.id.btn_map_3));
		assertArrayEquals(new int[] {12, 1, 5, 6, 7, 16}, a.control.route);
		// the route samples between the line texture's two route-colour columns, 30 and 31 of 32
		assertEquals(31 / 32f, a.control.gldata.data.graphcoord.get(0), 0f);

		a.findViewById(R.id.btn_map_swap).performClick();
		assertEquals("Stand B2", text(a, R.id.btn_map_1));
		assertEquals("Stand A4", text(a, R.id.btn_map_3));
		assertEquals(7, a.control.fromdestid);
		assertEquals(3, a.control.todestid);
		assertArrayEquals(new int[] {16, 7, 6, 5, 1, 12}, a.control.route);
		assertTrue(a.control.gldata.data.enablegraph);

		a.findViewById(R.id.btn_map_2).performClick();
		assertEquals(-2, a.control.fromdestid);
		assertEquals("", text(a, R.id.btn_map_1));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_map_2).getVisibility());
		assertFalse(a.control.gldata.data.enablegraph);
		a.findViewById(R.id.btn_map_4).performClick();
		assertEquals(-2, a.control.todestid);
		assertEquals("", text(a, R.id.btn_map_3));
	}

	/** Big-endian shorts, as the map files hold them. */
	static byte[] shorts(int... v) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		for (int s : v) {
			d.writeShort(s);
		}
		return b.toByteArray();
	}

	static void write(File f, byte[] body) throws Exception {
		DataOutputStream d = new DataOutputStream(new FileOutputStream(f));
		d.writeInt(body.length + 16);
		d.write(body);
		d.close();
	}

	/** One graph node: floor, x, y, type byte, then (node, length) links. */
	static byte[] node(int floor, int x, int y, int... links) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(shorts(floor, x, y));
		b.write(0);
		b.write(shorts(links.length / 2));
		b.write(shorts(links));
		return b.toByteArray();
	}

	/** One destination with no names or objects, on floor, at x,y, with its graph nodes. */
	static byte[] dest(int floor, int... nodes) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(shorts(floor, 0, 0, 0, 0, 0, nodes.length));
		b.write(shorts(nodes));
		return b.toByteArray();
	}

	/**
	 * A tiny map read by MapData's own readers: node 0 is a corner inside routes (owned by no
	 * destination), nodes 2 and 3 are stairs at the same x,y on floors 0 and 1; node 5 is linked
	 * to none.
	 */
	@Test
	public void findWayKeepsTurnsAndBothStairNodes() throws Exception {
		File dir = Files.createTempDirectory("map").toFile();
		new File(dir, "p").mkdir();
		ByteArrayOutputStream g = new ByteArrayOutputStream();
		g.write(shorts(6));
		g.write(node(0, 100, 0, 1, 100, 2, 100)); // 0 corner
		g.write(node(0, 0, 0, 0, 100)); // 1 stand P
		g.write(node(0, 100, 100, 0, 100, 3, 50)); // 2 stairs, floor 0
		g.write(node(1, 100, 100, 2, 50, 4, 100)); // 3 stairs, floor 1
		g.write(node(1, 200, 100, 3, 100)); // 4 stand Q
		g.write(node(0, 300, 0)); // 5 stand R, out of reach
		write(new File(dir, "p/graf.nmg"), g.toByteArray());
		ByteArrayOutputStream d = new ByteArrayOutputStream();
		d.write(shorts(5));
		d.write(dest(0, 1));
		d.write(dest(0, 2));
		d.write(dest(1, 4));
		d.write(dest(1)); // no graph node: no way to it
		d.write(dest(0, 5));
		write(new File(dir, "p/destinations.nmd"), d.toByteArray());
		MapData map = new MapData();
		map.readGraph(dir.getPath() + "/", "p");
		map.readDestinations(dir.getPath() + "/", "p");

		assertArrayEquals(new int[] {1, 0, 2}, map.findWay(0, 1));
		assertArrayEquals(new int[] {1, 0, 2, 3, 4}, map.findWay(0, 2));
		assertArrayEquals(new int[] {4, 3, 2, 0, 1}, map.findWay(2, 0));
		for (int end : new int[] {3, 4}) {
			try {
				map.findWay(0, end);
				throw new AssertionError("a way to destination " + end);
			} catch (ArrayIndexOutOfBoundsException expected) {
				// the app's route setters turn this into the "no way" toast
			}
		}
	}
}
