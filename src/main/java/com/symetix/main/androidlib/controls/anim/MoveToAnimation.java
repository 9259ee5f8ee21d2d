/*
 * Moves linearly from (startx, starty) to (endx, endy) over 300 ms and reports per-frame steps in
 * difx/dify rather than positions. gox/goy hold the current interpolated point and lastgox/lastgoy
 * the previous one, so each MakeAnim call builds on the one before.
 */
package com.symetix.main.androidlib.controls.anim;

import android.util.Log;

public class MoveToAnimation {//Анимация перемещения от точки А до точки Б. в пикселях
	final public static int DURATION = 300;
	public long startanim = 0;
	public boolean needanim = false;

	public int startx=0;
	public int starty=0;
	public int endx=0;
	public int endy=0;

	private int gox=0;
	private int goy=0;
	private int lastgox=0;
	private int lastgoy=0;
	public int difx=0;
	public int dify=0;
	public boolean onwaytofinish=false;
	public MoveToAnimation(long startanim, int startx, int starty, int endx, int endy)
	{
		this.startanim=startanim;
		this.startx=startx;
		this.starty=starty;
		lastgox=startx;
		lastgoy=starty;
		gox=startx;
		goy=starty;
		this.endx=endx;
		this.endy=endy;
		needanim=true;
	}
	public void MakeAnim(long time)
	{
		if (time < 0) {
			Log.d("VIEW", "time<0");
			this.GoToEnd();
			needanim = false;
		} else {
			if (((time - this.startanim) <= DURATION) && needanim) {
				lastgox=gox;
				lastgoy=goy;
				// Example: with startx 0 and endx 300, 100 ms in gives gox 100; a call at 150 ms
				// gives 150 and difx 50.
				gox = (int) (startx + ((endx - startx) / (float) DURATION) * (time - startanim));
				goy = (int) (starty + ((endy - starty) / (float) DURATION) * (time - startanim));
				difx=gox-lastgox;
				dify=goy-lastgoy;
			} else {
				if(needanim){this.GoToEnd();}
				needanim = false;
			}
		}
	}
	public void GoToEnd()
	{
		onwaytofinish=true;
		// Evaluating at exactly DURATION lands on endx/endy while still running, so the final
		// difx/dify cover whatever remains of the path.
		this.MakeAnim(this.startanim + DURATION);
		needanim = false;
	}
}
