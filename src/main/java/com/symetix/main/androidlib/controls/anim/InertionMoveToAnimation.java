/*
 * Produces per-frame offsets of a fling that slows exponentially from the release velocity
 * (startxv, startyv). Each MakeAnim call computes the total displacement since startanim and
 * publishes only the change since the previous call in difx/dify, so calls must come in time
 * order; needanim clears once the decayed speed is tiny.
 */
package com.symetix.main.androidlib.controls.anim;

import android.util.Log;

public class InertionMoveToAnimation {
	final public static int DURATION = 100;
	public long startanim = 0;
	public boolean needanim = false;

	public double vx =0;
	public double vy =0;
	public double v0 =0;
	public double c=300;
	public int yetx=0,yety=0;
	public int difx=0;
	public int dify=0;
	public InertionMoveToAnimation(long startanim, float startxv, float startyv, int multiplicator)
    {
        this.startanim=startanim;
        v0=Math.sqrt(startxv*startxv+startyv*startyv);
        vx = startxv;
        vy = startyv;
        needanim= true;
		Log.d("ANIM", "start vx="+startxv+" vy="+startyv+ " v0="+v0 + " k="+multiplicator);
    }
	public void MakeAnim(long time){
		if (time < 0) {
			this.GoToEnd();
			Log.d("ANIM", "gotoend");
			needanim = false;
		} else {
			if(needanim) {
				long t = time - this.startanim;
				// Displacement is v * 100 * (e^(-t/100) - 1), which tends to -100 * v; for
				// example, vx = 2 at t = 100 ms gives X = -126, and difx then flips the sign.
				int X = (int) (vx * (100*Math.exp(-t/100f) - 100*Math.exp(0) ));
				int Y = (int) (vy * (100*Math.exp(-t/100f) - 100*Math.exp(0) ));
				difx=-(X - yetx);
				dify=-(Y - yety);
				yetx = X;
				yety = Y;
				if(v0*Math.exp(-1*t/100)<0.5/300)
				{
					needanim=false;
				}
			}
		}
	}
	public void GoToEnd()
	{
		this.MakeAnim(this.startanim + 100);
		needanim = false;
	}
}
