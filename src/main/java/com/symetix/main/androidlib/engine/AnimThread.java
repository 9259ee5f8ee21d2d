/*
 * Runs a background loop that turns press and release timings into single, double and long clicks
 * and drives animation through the Controller. ProcessClickEvent records down and up times and
 * start points as events arrive. About every 10 ms, run() reports a single click once the
 * double-click window passes with no second press, or a long click when a press is held still past
 * the limit. Double clicks are found directly on the up event. Touches that begin in a bubble
 * region go to bubble handlers instead. The thread starts in the constructor; stopIt ends the loop
 * and pause/resume skip its work.
 */
package com.symetix.main.androidlib.engine;

import android.view.MotionEvent;

import com.symetix.main.androidlib.controls.Controller;

//Thread for working with animations
public class AnimThread implements Runnable {
	
	private Controller control;
	private GLView view;
	private Thread currentThread;
	/**
	 * stopped ends the loop in run(); paused skips detection and animation, but the loop keeps
	 * sleeping and polling.
	 */
	private boolean stopped,paused;	

	
	public void ChangeView(GLView view){
		this.view=view;
	}
	
	//Constructor
	public AnimThread(Controller control,GLView view){
		this.control=control;
		this.view=view;
		stopped=false;
		paused=false;
		// The thread starts at once, so no separate start call is needed.
		currentThread = new Thread(this);
		currentThread.start();
	}
	
	//Call it for stopping it
	public void stopIt() {
		stopped=true;
	}
	
	//Call it for pausing it
	public void pause(){
		paused=true;
	}
	
	//Call it for resuming it
	public void resume(){
		paused=false;
	}
	
	/**
	 * The times are in milliseconds. MOVEDIST and NEARDIST are Manhattan distances in the units of
	 * the event coordinates: travel beyond MOVEDIST turns a press into a move, and two presses
	 * must start within NEARDIST to form a double click.
	 */
	private static final int DOUBLECLICKTIME=400,LONGCLICKTIME=700,MOVEDIST=15,NEARDIST=130;
	
	private int lastx=0,lasty=0;
	private int startx=0,starty=0;
	private int laststartx=0,laststarty=0;
	private long lastdowntime=0;
	private long lastuptime=0;
	/**
	 * Holds the previous press's down time, so the up of a second press can be measured against
	 * the first press.
	 */
	private long lastlastdowntime=0;
	
	private boolean move=false;
	private boolean lastmove=false;

	public long waittime=0;
	
	private boolean bubblecontext=false;
	
	@Override
	public void run() {
		
		while(stopped == false){
			
			if(!paused){
			
				long curtime=System.currentTimeMillis();
				// Example: down at t=1000 and up at t=1100 give lastdowntime=1000 and
				// lastuptime=1100; at t=1401, 1401-1000=401>400 and the press did not move, so a
				// single click fires at the last point. A second press before then sets lastuptime
				// back to 0, which blocks this branch.
				if(((lastlastdowntime > 0 && curtime-lastlastdowntime > DOUBLECLICKTIME && !lastmove)||(curtime-lastdowntime > DOUBLECLICKTIME && lastdowntime > 0)) && lastuptime > 0 && !move){
					//Single click detected
					control.SelectElement(lastx,lasty,0);
					lastlastdowntime=0;
					lastdowntime=0;
					lastuptime=0;
					move=false;
					lastmove=false;
				}else if(curtime - lastdowntime > LONGCLICKTIME && lastdowntime > 0 && !move){
					//Long click detected
					control.LongClick(lastx,lasty);
					System.out.println("LONG");
					// This branch needs no up event. Clearing lastdowntime stops the same held
					// press from firing again.
					lastlastdowntime=0;
					lastdowntime=0;
					lastuptime=0;
					move=false;
					lastmove=false;
				}
				
				curtime=System.currentTimeMillis();
				control.DoAnim(curtime);
				// The view renders only when the controller sets this flag, and clearing it
				// afterwards gives one render per request.
				if(control.needrefresh){
					view.requestRender();
					control.needrefresh=false;
				}
			
			}
			
			try {
				// The 10 ms sleep is the poll rate, so a single or long click can be reported up
				// to about that much after its threshold.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}	

		}
	}
	
	/**
	 * A second finger clears all click timing so the gesture is not read as a click, then sends
	 * this point to the controller as a new down and makes it the move origin.
	 */
	public void ProcessSecondFinger(int x,int y){
		lastlastdowntime=0;
		lastdowntime=0;
		lastuptime=0;
		move=false;
		lastmove=false;
		startx=x;
		starty=y;
		
		control.ProcessClickEvent(x,y,Controller.MOTIONEVENT_ACTION_DOWN);
	}
	
	public void ProcessClickEvent(int x,int y,MotionEvent event){
		long curtime=System.currentTimeMillis();
		
		lastx=x;
		lasty=y;
		
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				// A press inside a bubble sets bubblecontext, so the moves and the up that follow
				// go to bubble handling instead of click detection.
				if(control.isBubbleRegion(x, y)){
					bubblecontext=true;
					control.ProcessBubbleFocusIn();
					break;
				}else if(control.isFromToBubbleRegion(x,y)){
					bubblecontext=true;
					control.ProcessFromToBubbleFocusIn(x,y);
					break;
				}
				else if(control.isGotoBubbleRegion(x,y)!= -1){
					bubblecontext=true;
					break;
				}
				
				
				// Shifts the current down time and start point into the "last" fields so the up
				// can compare two consecutive presses. Clearing lastuptime keeps run() from firing
				// a single click while the finger is still down.
				lastuptime=0;
				lastmove=move;
				move=false;
				lastlastdowntime=lastdowntime;
				lastdowntime=curtime;
				laststartx=startx;
				laststarty=starty;
				startx=x;
				starty=y;
				control.ProcessClickEvent(x,y,Controller.MOTIONEVENT_ACTION_DOWN);
				break;
			case MotionEvent.ACTION_UP:
				if(bubblecontext && control.isBubbleRegion(x,y)){
					
					control.ProcessBubbleFocusOut();
					control.bubbleclick();
					bubblecontext=false;
					break;
				}if(bubblecontext && control.isFromToBubbleRegion(x,y)){
					
					
					// isFocused is read before the focus-out call, so the click gets the value
					// held during the press.
					int type = control.gldata.fromtobubble.isFocused;
					control.ProcessFromToBubbleFocusOut();
					control.FromTobubbleclick(type);
					bubblecontext=false;
					break;
				}
				int gotobubble = control.isGotoBubbleRegion(x,y);
				if(bubblecontext && gotobubble!= -1){
					control.gotobubbleclick(gotobubble);
					bubblecontext=false;
					break;
				}
				
				
				// An up outside the pressed bubble removes focus from both bubble kinds and then
				// continues as a normal up.
				if(bubblecontext){
					bubblecontext=false;
					control.ProcessBubbleFocusOut();
					control.ProcessFromToBubbleFocusOut();
				}
				
				if((Math.abs(startx-x)+Math.abs(starty-y))>MOVEDIST) move=true;
				// Example: downs at t=1000 from (100,100) and t=1300 from (120,110), with the up
				// at t=1350: 1350-1000=350<400 and the starts are 30 apart (<130), so it is a
				// double click. Resetting the state keeps run() from also reporting a single
				// click.
				if((curtime-lastlastdowntime) < DOUBLECLICKTIME && move==false && lastmove==false && (Math.abs(laststartx-startx)+Math.abs(laststarty-starty))<NEARDIST){
					control.DoubleClick(x,y);
					lastlastdowntime=0;
					lastdowntime=0;
					lastuptime=0;
					move=false;
					lastmove=false;
				}else{
					// Recording the up time lets run() report a single click once the double-click
					// window has passed.
					lastuptime=curtime;
					control.ProcessClickEvent(x,y,Controller.MOTIONEVENT_ACTION_UP);
				}
				break;
				case MotionEvent.ACTION_MOVE:
					if(bubblecontext)
						break;
							
					// move stays true for the rest of the press once travel exceeds MOVEDIST,
					// until the next down clears it.
					if((Math.abs(startx-x)+Math.abs(starty-y))>MOVEDIST) move=true;
					control.ProcessClickEvent(x,y,Controller.MOTIONEVENT_ACTION_MOVE);
				break;
		}
	}
	
}
