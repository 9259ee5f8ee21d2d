/*
 * Callback that receives one point as an x and a y coordinate.
 */
package com.symetix.main.androidlib.controls;

public interface PointClickListener {

	public void SetPoint(float _x, float _y);

}
