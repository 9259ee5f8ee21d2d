/*
 * Holds pan offsets, zoom and screen size, and maps map coordinates to screen pixels with them.
 */
package com.symetix.main.androidlib.controls;

public class NNCamera {
	public float difX = 0, difY = 0, rotx = 0, roty = 0, zoom = 0;
	public float minzoom = 0, maxzoom = 0, mindifx = 0, maxdifx = 0, mindify = 0, maxdify = 0;
	public float screenWidth = 1, screenHeight = 1;
	public float initdifx = 0, initdify = 0;

	public float TransformX(float x) {

		// Example: x equal to -difX gives half the screen width.
		return (1 + (x + difX) * this.zoom) / 2 * this.screenWidth;

	}

	public float TransformY(float y) {
		// Scales y by the screen width, where TransformYNEW uses the height.
		return ((y - difY) * this.zoom / 2 * this.screenWidth + this.screenHeight / 2);
	}

	public float TransformYNEW(float y) {
		return ((y - difY) * this.zoom / 2 * this.screenHeight + this.screenHeight / 2);
	}

}
