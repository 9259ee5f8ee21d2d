/*
 * Builds a quadtree of rectangles from a stream and answers point and box queries on it. read
 * recurses depth-first: it creates an inner node with four children when the flag byte is nonzero,
 * and otherwise a QuadTreeChild leaf that loads its own content. getVisibleQuads descends through
 * inner nodes whose rectangle overlaps a query box and lets leaves add themselves to a caller
 * array, passing the fill count back through return values. selectElement descends only through
 * nodes that contain the point and returns the first index of 0 or more that a leaf reports, or
 * -1.
 */
package com.symetix.model;

import com.symetix.io.basictypes.DataReader;
import com.symetix.model.geometry.Polygon;
import com.symetix.model.geometry.Stroke;

import java.io.IOException;
import java.io.InputStream;

public class QuadTree {

	/**
	 * Rectangle of this node, with x,y as one corner and w,h as its extent; both bounds tests
	 * treat the far edges as inclusive.
	 */
	public final short x, y, w, h;
	final public QuadTree[] childs;
	
	public QuadTree(short x, short y, short w, short h, byte hasChilds) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		// A nonzero hasChilds means four child nodes follow in the stream. Zero marks a leaf, and
		// childs stays null.
		if (hasChilds != 0)
			childs = new QuadTree[4];
		else
			childs = null;
	}
	
	/**
	 * A scale below 20 turns selection off at every level. Children are tried in order 0 to 3 and
	 * the first hit wins, so where children overlap the lower index takes priority.
	 */
	public int selectElement(int scale, int x, int y, Polygon[] pol, boolean sel){
		int ind = -1;
		if (scale < 20) return -1;
		if (checkInside(x, y)) 
			if (childs != null) 
				for (int i = 0; i < 4; i++){
					ind = childs[i].selectElement(scale, x, y, pol, sel);
					if (ind > -1) return ind;
				}//i;
		return ind;
	}
	protected boolean checkInside(int x, int y) {
		if ((x >= this.x) && (x <= this.x + this.w))
			if ((y >= this.y) && (y <= this.y + this.h)) return true;
		return false;
	}
	
	/**
	 * Overlap test with inclusive edges, so boxes that only touch count as overlapping. Example: a
	 * node at x=0, w=10 and a query at x=10, w=5 give 15>=0 and 10<=10, so the x test passes.
	 */
	protected boolean checkInside(int x, int y, int w, int h) {
		if (x + w >= this.x )
		if (x <= this.x + this.w) 
			if (y + h >= this.y )
			if (y <= this.y + this.h) return true;
		return false;
	}
	
	/**
	 * num is the next free slot in vis, and each call returns the updated count, which the loop
	 * passes on to the next child. The caller must size vis for every leaf that can match.
	 */
	public int getVisibleQuads(int x, int y, int w, int h, QuadTreeChild[] vis, int num) {
		if (checkInside(x, y, w, h)) 
			if (childs != null) {
				for (int i = 0; i < 4; i++)
				num =childs[i].getVisibleQuads(x, y, w, h, vis, num);
				return num;
			}
		return num;
	}
		
	/**
	 * The stream is read depth-first: x, y, w, h and a hasChilds byte, then the four children in order.
	 */
	public static QuadTree read(int layernum, Stroke[] str, Polygon[] pol, InputStream in) throws IOException {
		short x = DataReader.readShort(in);
 		short y = DataReader.readShort(in);
 		short w = DataReader.readShort(in);
 		short h = DataReader.readShort(in);
 		byte hasChilds = (byte) in.read();
 		QuadTree quad;
 		if (hasChilds != 0) {
 			quad = new QuadTree(x, y, w, h, hasChilds);
	 		for (int i = 0; i < 4; i++)
	 			quad.childs[i] = read(layernum, str, pol, in);
 		} else {
 			quad = new QuadTreeChild(x, y, w, h, hasChilds);
 			((QuadTreeChild) quad).readContent(layernum, str, pol, in);
 		}
 		
 		return quad;
	}

	/**
	 * Counts nodes in preorder: it adds one for this node, then each child's count, so a root with
	 * four leaf children returns prev+5.
	 */
	public int count(int prev) {
		prev++;
		if (childs != null)
			for (int i = 0; i < 4; i++)
				prev = childs[i].count(prev);
		return prev;
	}
}
