package com.symetix.main.androidlib.controls;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * Colours that are easy to tell apart: n hues spread evenly round the colour wheel.
 */
public class ColorGenerator {

	public static ArrayList<Integer> create(int n) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < n; i++) {
			list.add(Color.HSVToColor(new float[] { 360f * i / n, 1f, 1f }));
		}
		return list;
	}
}
