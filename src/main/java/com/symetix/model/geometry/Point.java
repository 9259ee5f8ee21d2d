package com.symetix.model.geometry;

/**
 * A map vertex in the map file's integer coordinates.
 */
public class Point {
	public final short x, y;

	public Point(short x, short y) {
		this.x = x;
		this.y = y;
	}
}
