/*
 * Interpolates zoom geometrically from startzoom to endzoom over 300 ms, so equal time steps
 * multiply the scale by the same factor. Callers call MakeAnim each frame and read zoom; GoToEnd
 * while running, or a negative time, jumps to endzoom and sets onwaytofinish.
 */
package com.symetix.main.androidlib.controls.anim;

import android.util.Log;

public class ZoomAnimation {
	final public static int DURATION = 300;
	public long startanim = 0;
	public boolean needanim = false;
	public float startzoom = 0;
	public float endzoom = 0;
	public float zoom = 0;
	public boolean onwaytofinish=false;
	public ZoomAnimation(long startanim,float startzoom,float endzoom)
	{
		this.startanim=startanim;
		this.startzoom=startzoom;
		this.endzoom=endzoom;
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
				// Example: going from 1 to 4, 150 ms in gives 1 * 4^0.5 = 2; startzoom must be
				// non-zero.
				zoom =(float) (startzoom*Math.pow(endzoom / startzoom, (time - startanim) / (double) DURATION));
			} else {
				if(needanim){this.GoToEnd();}
				needanim = false;
			}
		}
	}
	public void GoToEnd()
	{
		onwaytofinish=true;
		this.MakeAnim(this.startanim + DURATION);
		needanim = false;
	}
}
