/*
 * Ramps superalpha linearly from 0 to 255 over 300 ms; callers poll MakeAnim each frame, and
 * GoToEnd or a negative time finishes at 255.
 */
package com.symetix.main.androidlib.controls.anim;

import android.util.Log;

public class SelectAnimation {//Анимация изменения цвета выделения. 255 за 300 мс
	final public static int DURATION = 300;
	public long startanim = 0;
	public boolean needanim = false;
	public int superalpha = 0;
	public SelectAnimation(long startanim)
	{
		this.startanim=startanim;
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
				// Example: 150 ms after the start gives 255 * 150 / 300 = 127.
				superalpha=(int)(255f*(time-startanim)/DURATION);
				if(superalpha>255){superalpha=255;}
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
