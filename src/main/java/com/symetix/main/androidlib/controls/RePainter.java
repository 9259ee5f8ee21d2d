/*
 * Rewrites colour data already stored in GLData buffers so that map areas switch between a
 * selected and an unselected look without the geometry being rebuilt. Every method walks all
 * floors and their polygons or strokes, counting each element's position within its floor. That
 * position is used to look up where the element starts in the floor's Indexator. For each chosen
 * element, the method overwrites the values of all its vertices. Polygons get RGBA floats in
 * colorsTR, and strokes get texture coordinates in linescoord that point at a colour column.
 */
package com.symetix.main.androidlib.controls;

import android.graphics.Color;

import com.symetix.model.MapData;
import com.symetix.model.geometry.Polygon;
import com.symetix.model.geometry.Stroke;

public class RePainter {
    /**
     * Paints each polygon whose destIndex is flagged in selectdest with its style's selected fill
     * (fillS), with alpha scaled by superalpha (0 to 255); selectdest must be longer than every
     * non-negative destIndex.
     */
    public static void SelectPolygons(GLData gldata, MapData mapdata, Indexator[] indexator, boolean[] selectdest, int superalpha){
		for(int floornum=0;floornum<mapdata.floors.length;floornum++) {
			// cnt is the polygon's position within its floor, counted before any filtering so it
			// stays aligned with the rows of polyind.
			int cnt = -1;
			for (Polygon p : mapdata.floors[floornum].polygons) {
				cnt++;
				// A negative destIndex marks a polygon with no destination, which is never
				// repainted.
				if (p.destIndex >= 0) {
					if (selectdest[p.destIndex]) {
						int color = mapdata.polyStyles[p.style].fillS;
						float r = Color.red(color) / 255f;
						float gr = Color.green(color) / 255f;
						float b = Color.blue(color) / 255f;
						// Example: a style alpha of 200 with superalpha 128 gives 200/255 *
						// 128/255 ≈ 0.39.
						float a = Color.alpha(color) / 255f * superalpha / 255f;
						int i;
						// polyind holds this polygon's first vertex; multiplying by four turns it
						// into a float offset, because each vertex holds r, g, b and a.
						int ind = indexator[floornum].polyind[cnt][0];
						ind *= 16 / 4;
						// ind advances by four per vertex, so the polygon's vertices must sit
						// contiguously in colorsTR.
						for (i = 0; i < p.vertecies.length; i++) {
							gldata.data.colorsTR.put(ind++,r);
							gldata.data.colorsTR.put(ind++,gr);
							gldata.data.colorsTR.put(ind++,b);
							gldata.data.colorsTR.put(ind++,a);
						}
					}
				}
			}
		}
	}
    /**
     * Same as SelectPolygons, but for the single destination selectdest, matched by equality.
     */
    public static void SelectPolygon(GLData gldata, MapData mapdata, Indexator[] indexator, int selectdest, int superalpha){
		for(int floornum=0;floornum<mapdata.floors.length;floornum++) {
			int cnt = -1;
			for (Polygon p : mapdata.floors[floornum].polygons) {
				cnt++;
				if (p.destIndex >= 0) {
					if (p.destIndex==selectdest) {
						int color = mapdata.polyStyles[p.style].fillS;
						float r = Color.red(color) / 255f;
						float gr = Color.green(color) / 255f;
						float b = Color.blue(color) / 255f;
						float a = Color.alpha(color) / 255f * superalpha / 255f;
						int i;
						int ind = indexator[floornum].polyind[cnt][0];
						ind *= 16 / 4;
						for (i = 0; i < p.vertecies.length; i++) {
							gldata.data.colorsTR.put(ind++,r);
							gldata.data.colorsTR.put(ind++,gr);
							gldata.data.colorsTR.put(ind++,b);
							gldata.data.colorsTR.put(ind++,a);
						}
					}
				}
			}
		}
	}
    /**
     * Restores the unselected fill (fillNS) with its own, unscaled alpha for each polygon whose
     * destIndex is flagged.
     */
    public static void UnSelectPolygons(GLData gldata, MapData mapdata, Indexator[] indexator, boolean[] selectdest){
		for(int floornum=0;floornum<mapdata.floors.length;floornum++) {
			int cnt = -1;
			for (Polygon p : mapdata.floors[floornum].polygons) {
				cnt++;
				if (p.destIndex >= 0) {
					if (selectdest[p.destIndex]) {
						int color = mapdata.polyStyles[p.style].fillNS;
						float r = Color.red(color) / 255f;
						float gr = Color.green(color) / 255f;
						float b = Color.blue(color) / 255f;
						float a = Color.alpha(color) / 255f;
						int i;
						int ind = indexator[floornum].polyind[cnt][0];
						ind *= 16 / 4;
						for (i = 0; i < p.vertecies.length; i++) {
							gldata.data.colorsTR.put(ind++,r);
							gldata.data.colorsTR.put(ind++,gr);
							gldata.data.colorsTR.put(ind++,b);
							gldata.data.colorsTR.put(ind++,a);
						}
					}
				}
			}
		}
	}
    /**
     * Single-destination form of UnSelectPolygons; the restored alpha comes from fillNS alone.
     */
    public static void UnSelectPolygon(GLData gldata, MapData mapdata, Indexator[] indexator, int selectdest, int superalpha){
		for(int floornum=0;floornum<mapdata.floors.length;floornum++) {
			int cnt = -1;
			for (Polygon p : mapdata.floors[floornum].polygons) {
				cnt++;
				if (p.destIndex >= 0) {
					if (p.destIndex==selectdest) {
						int color = mapdata.polyStyles[p.style].fillNS;
						float r = Color.red(color) / 255f;
						float gr = Color.green(color) / 255f;
						float b = Color.blue(color) / 255f;
						float a = Color.alpha(color) / 255f;
						int i;
						int ind = indexator[floornum].polyind[cnt][0];
						ind *= 16 / 4;
						for (i = 0; i < p.vertecies.length; i++) {
							gldata.data.colorsTR.put(ind++,r);
							gldata.data.colorsTR.put(ind++,gr);
							gldata.data.colorsTR.put(ind++,b);
							gldata.data.colorsTR.put(ind++,a);
						}
					}
				}
			}
		}
	}
    /**
     * Switches each flagged stroke to its style's selected stroke colour by rewriting texture
     * coordinates rather than colours.
     */
    public static void SelectStrokes(GLData gldata, MapData mapdata, Indexator[] indexator, boolean[] selectdest){
		for(int floornum=0;floornum<mapdata.floors.length;floornum++) {
			int cnt = -1;
			for (Stroke s : mapdata.floors[floornum].strokes) {
				cnt++;
				if (s.destid >= 0) {
					if (selectdest[s.destid]) {
						int color = mapdata.polyStyles[s.style].strokeS;
						// hashmap maps a colour value to a column index, which is doubled and
						// incremented; for example, index 3 becomes 7, giving u = 7 /
						// TEXTURE_SIZE.
						int column = mapdata.hashmap.get(color);
						column *= 2;
						column++;
						int i;
						int ind = indexator[floornum].strokeind[cnt][0];
						// strokeind is doubled to give the float offset in linescoord, and each
						// vertex then receives four floats: two (u, v) pairs that share u, with v
						// set to 0 and 1.
						ind *= 4 / 2;
						for (i = 0; i < s.vertecies.length; i++) {
							gldata.data.linescoord.put(ind++,column / (float) Converter.TEXTURE_SIZE);
							gldata.data.linescoord.put(ind++,0f);
							gldata.data.linescoord.put(ind++,column / (float) Converter.TEXTURE_SIZE);
							gldata.data.linescoord.put(ind++,1f);
						}
					}
				}
			}
		}
	}
    /**
     * Mirror of SelectStrokes that uses strokeNS, so flagged strokes return to their unselected
     * colour column.
     */
    public static void UnSelectStrokes(GLData gldata, MapData mapdata, Indexator[] indexator, boolean[] selectdest){
		for(int floornum=0;floornum<mapdata.floors.length;floornum++) {
			int cnt = -1;
			for (Stroke s : mapdata.floors[floornum].strokes) {
				cnt++;
				if (s.destid >= 0) {
					if (selectdest[s.destid]) {
						int color = mapdata.polyStyles[s.style].strokeNS;
						int column = mapdata.hashmap.get(color);
						column *= 2;
						column++;
						int i;
						int ind = indexator[floornum].strokeind[cnt][0];
						ind *= 4 / 2;
						for (i = 0; i < s.vertecies.length; i++) {
							gldata.data.linescoord.put(ind++,column / (float) Converter.TEXTURE_SIZE);
							gldata.data.linescoord.put(ind++,0f);
							gldata.data.linescoord.put(ind++,column / (float) Converter.TEXTURE_SIZE);
							gldata.data.linescoord.put(ind++,1f);
						}
					}
				}
			}
		}
	}
}
