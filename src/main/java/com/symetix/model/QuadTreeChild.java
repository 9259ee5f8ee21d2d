/*
 * Leaf node of the quadtree: it holds per-layer index lists read from the stream and answers both
 * tree queries itself. QuadTree.read calls readContent right after building the leaf, and the
 * queries depend on the arrays it fills. getVisibleQuads adds this leaf when its rectangle
 * overlaps the view box. selectElement tests the point against the triangles of each referenced
 * polygon and returns the first polygon index hit.
 */
package com.symetix.model;

import com.symetix.io.basictypes.DataReader;
import com.symetix.model.geometry.Intersection;
import com.symetix.model.geometry.Polygon;
import com.symetix.model.geometry.Stroke;

import java.io.IOException;
import java.io.InputStream;

public class QuadTreeChild extends QuadTree {
	
	
	/**
	 * Indexed first by layer (layernum entries from readContent), then by the entries read for
	 * that layer; strokes and polygons use the same layout.
	 */
	private IndVertex[][] lines = null;
	private IndVertex[][] strokes = null; 
	private IndVertex[][] polygons = null; 
	private short[][] icons = null;
	/**
	 * Read once after all layers, so it is not split by layer.
	 */
	private short[] nodes;
	private short[][] texts;
	
	public QuadTreeChild(short x, short y, short w, short h, byte hasChilds) {
		super( x, y, w, h, hasChilds);
	}
	
	/**
	 * For each layer the stream holds lines, strokes, polygons, icons and texts, each written as a
	 * short count followed by that many entries. A final count and list of shorts fills nodes. A
	 * count above 32767 reads as a negative short, and the array allocation then throws
	 * NegativeArraySizeException.
	 */
	protected void readContent(int layernum, Stroke[] str, Polygon[] pol, InputStream inStream) throws IOException {
		lines = new IndVertex[layernum][];
		strokes = new IndVertex[layernum][];
		polygons = new IndVertex[layernum][];
		icons = new short[layernum][];
		texts = new short[layernum][];
		for (int i = 0; i < layernum; i++) {			
			short num = DataReader.readShort(inStream);
			lines[i] = new IndVertex[num];
			for (int j = 0; j < num; j++)
				lines[i][j] = IndVertex.read(inStream);
			num = DataReader.readShort(inStream);
			strokes[i] = new IndVertex[num];
			for (int j = 0; j < num; j++)
				strokes[i][j] = IndVertex.read(inStream);
			num = DataReader.readShort(inStream);
			polygons[i] = new IndVertex[num];
			for (int j = 0; j < num; j++)
				polygons[i][j] = IndVertex.read(inStream);
			num = DataReader.readShort(inStream);
			icons[i] = new short[num];
			for (int j = 0; j < num; j++)
				icons[i][j] = DataReader.readShort(inStream);
			num = DataReader.readShort(inStream);
			texts[i] = new short[num];
			for (int j = 0; j < num; j++)
				texts[i][j] = DataReader.readShort(inStream);
		}
		short num = DataReader.readShort(inStream);
		nodes = new short[num];
		for (int i = 0; i < num; i++)
			nodes[i] = DataReader.readShort(inStream);
	}

	@Override
	public int getVisibleQuads(int x, int y, int w, int h, QuadTreeChild[] vis, int num) {
		if (checkInside(x, y, w, h)) {
			// Only leaves store themselves, so vis ends up holding leaves only.
			vis[num] = this;
			num++;
		}
		return num;
	}
	
	@Override
	public int selectElement(int scale, int mapx, int mapy, Polygon[] pol, boolean sel){
		int ind = -1;
		if (scale < 20) return -1;
		if (checkInside(mapx, mapy)) 
			if (polygons != null) {
				for  (int i = 0; i < polygons.length; i++) { 
					IndVertex[] polind = polygons[i];
					for (int j = 0; j < polind.length; j++) {
						short polygonIndex = polind[j].index;
						// Polygons with a negative destIndex cannot be selected and are skipped.
						if (pol[polygonIndex].destIndex < 0) continue;
						byte poltype = pol[polygonIndex].type;
						// pols needs at least two entries; with exactly two the triangle loop does
						// not run and nothing is tested.
						short[] pols = polind[j].vertecies;
						int x2 = pol[polygonIndex].vertecies[pols[0]].x;
						int y2 = pol[polygonIndex].vertecies[pols[0]].y;
						int x3 = pol[polygonIndex].vertecies[pols[1]].x;
						int y3 = pol[polygonIndex].vertecies[pols[1]].y;
						// Every later index forms a triangle with the two kept points. For indices
						// a,b,c,d a strip tests abc then bcd; a fan keeps the first point, testing
						// abc then acd. Simple triangles (type 4) move along like a strip but test
						// only each third index, so abcdef tests abc then def.
						for (int k = 2; k < pols.length ; k ++) { 
							int x4 = pol[polygonIndex].vertecies[pols[k]].x;
							int y4 = pol[polygonIndex].vertecies[pols[k]].y;
							if ((poltype != Polygon.TRIANGLE_SIMPLE || k % 3 == 2) && Intersection.InsideTriangle2D(mapx, mapy, x2, y2, x3, y3, x4, y4)) {
								ind = polygonIndex;
								return ind;
							}
							// triangle strip and simple triangles: the first vertex moves along too
							if (poltype == Polygon.TRIANGLE_STRIP || poltype == Polygon.TRIANGLE_SIMPLE) {
								x2 = x3;
								y2 = y3; 
							}
							x3 = x4;
							y3 = y4;
						}//k
					}//j
				}//i
				// The point lies in this leaf but no triangle contains it, so ind is still -1.
				return ind;
			}
			// The point is outside this leaf, or no content has been read.
			return ind;
	}
}
