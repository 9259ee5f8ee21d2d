/*
 * Produces a bubble-like zoom over 300 ms: callers create it with a start time, call MakeAnim with
 * the current time each frame and read zoom while needanim is true. GoToEnd while running, or a
 * negative time, snaps zoom to its final 1.0.
 */
package com.symetix.main.androidlib.controls.anim;

public class BubbleAnimation {
	public static final double maxzoom = 1.4d;
	public static final double interval1 = 0.7d;
	public static final double interval2 = 1.0d - interval1;
	public static final int DURATION = 300;
	public static final int AMPLITUDE = 5;
	public static final int CNT = 20;
	public long startanim = 0;
	public boolean needanim = false;
	public float zoom = 0;
	public BubbleAnimation(long startanim)
	{
		this.startanim=startanim;
		needanim =true;
	}
	public void MakeAnim(long time)
	{
		if (time < 0) {
			this.GoToEnd();
			needanim = false;
		} else {
			if ((time-this.startanim <= (double)DURATION) && needanim) {
				double t = time - this.startanim;
				double T = DURATION / Math.log(10);
				double value = AMPLITUDE*Math.sin(Math.PI*t*2/100)*Math.exp(-t/T);
				this.zoom = (float)value;
				// Zoom grows exponentially for the first 70% of the interval: 1.4/e ≈ 0.52 at t =
				// 0 and 1.4 at t = 210 ms, after which the other branch lowers it to 1.0 by 300
				// ms.
				if (t < DURATION*interval1) {
					value = Math.exp(t/(DURATION * interval1)) / Math.E *maxzoom;
				} else {
					// falls linearly from maxzoom back to 1.0 over the second interval
					value = maxzoom - (maxzoom - 1.0) * ((t-(DURATION*interval1))/(DURATION*interval2));
				}
				this.zoom = (float)value;
			} else {
				if(needanim){this.GoToEnd();}
				needanim = false;
			}
		}
	}
	public void GoToEnd()
	{
		this.MakeAnim(this.startanim + DURATION);
		needanim = false;
	}
}
