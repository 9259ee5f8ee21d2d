package com.symetix.main.androidlib.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holder of a spinner's rows; subclasses add the rows as child views.
 */
public class SpinnerView extends FrameLayout {

	public SpinnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
