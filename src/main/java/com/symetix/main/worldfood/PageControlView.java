/*
 * Draws a horizontally centred row of page-indicator dots, white for the current page and gray for
 * the rest. setNoOfPages computes the first dot's x from the screen width read at construction, so
 * it must run before the first draw. setCurrentPage stores the page and requests a redraw.
 */
package com.symetix.main.worldfood;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageControlView extends View {

	private int DOT_SPACING = 10;
	private int noOfPages;
	private int currentPage;
	private static final int DOT_RADIUS = 4;
	private Paint mWhitePaint;
	private Paint mGrayPaint = new Paint();
	private int xPosition;
	private int width;

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGrayPaint.setColor(Color.GRAY);
		mGrayPaint.setAntiAlias(true);
		mWhitePaint = new Paint();
		mWhitePaint.setColor(Color.WHITE);
		mWhitePaint.setAntiAlias(true);
		// Screen width in pixels, not the view's own width; centring in setNoOfPages uses it.
		width = this.getResources().getDisplayMetrics().widthPixels;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int cx = xPosition;
		int y = 25;
		for (int i = 0; i < noOfPages; i++) {
			if (i == currentPage) {
				canvas.drawCircle(cx, y, DOT_RADIUS, mWhitePaint);
			} else {
				canvas.drawCircle(cx, y, DOT_RADIUS, mGrayPaint);
			}
			// Each step is one dot diameter plus spacing: 2 * 4 + 10 = 18 pixels.
			cx = cx + DOT_RADIUS * 2 + DOT_SPACING;
		}
	}

	public void setNoOfPages(int noOfPages) {
		this.noOfPages = noOfPages;
		// Subtracts half the row's width from the screen centre: with 3 pages the row is 3 * 8 + 2
		// * 10 = 44, so drawing starts at width / 2 - 22.
		xPosition = (width / 2) - (this.noOfPages * 2 * DOT_RADIUS + (this.noOfPages - 1)
						* DOT_SPACING) / 2;
	}

	public int getNoOfPages() {
		return noOfPages;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		invalidate();
	}

	public int getCurrentPage() {
		return currentPage;
	}

}
