/*
 * Shows one child panel of a FrameLayout at a time. The hierarchy listener registered in the
 * constructor appends each added child to panels, making the first visible and hiding the rest.
 * Both showPanel overloads share currentDisplayedPanel: one switches by child index, the other
 * matches each panel's String tag against the mode's toString() text and remembers the mode for
 * getCurrentPanel. panels only grows; removing a child leaves it in the list.
 */
package com.symetix.main.androidlib.megacontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class DisplayControl extends FrameLayout implements ViewGroup.OnHierarchyChangeListener  {
	public ArrayList<View> panels = new ArrayList<View>();
	private int currentDisplayedPanel = 0;
	private Animation slideLeftIn;
    private Animation slideLeftOut;
    private Animation slideRightIn;
    private Animation slideRightOut;
    private IMyModes currentPanel;
    public DisplayControl(Context context, AttributeSet attrs) {
            super(context, attrs);

            setOnHierarchyChangeListener(this);
    }    
	/**
	 * Both indexes must be valid child positions, or getChildAt returns null and setVisibility
	 * throws; the old panel is hidden first, so passing the current index still leaves it visible.
	 */
	public void showPanel(int num) {
		View previous = getChildAt(currentDisplayedPanel);
		previous.setVisibility(View.GONE);
		View current = getChildAt(num);
		current.setVisibility(View.VISIBLE);
		currentDisplayedPanel = num;
	}
	public IMyModes getCurrentPanel() {
            return this.currentPanel;
    }
	public void showPanel(IMyModes mode) {
		String strmode = mode.toString();
		currentPanel = mode;
		boolean needanim = false;
		View view = panels.get(currentDisplayedPanel);		
		// Every panel tag must be a non-null String, because it is cast and compared directly here
		// and in the loop below.
		if(((String)view.getTag()).equals(strmode) && view.getVisibility()==View.VISIBLE) {
			needanim = false;
		}
		if(((String)view.getTag()).equals("SC_MAP")) {
			needanim = false;
		}
		if(strmode.equals("SC_MAP")) {
			needanim = false;
		}
			if(needanim) {
			if(slideLeftOut!=null) getChildAt(currentDisplayedPanel).startAnimation(slideLeftOut);
			}
			// The current child is hidden before the search, so a mode with no matching tag leaves
			// every panel hidden while currentDisplayedPanel keeps its old index.
			getChildAt(currentDisplayedPanel).setVisibility(View.GONE);
		Log.d("DEB", ""+panels.size());
		// panels are matched to modes by their tag
		for(int i= 0; i < panels.size(); i++) {
			View panel = panels.get(i);
			if(((String)panel.getTag()).equals(strmode)) {
				panel.setVisibility(View.VISIBLE);
				if(needanim) {
					if(slideLeftIn!=null) panel.startAnimation(slideLeftIn);
				}	

				currentDisplayedPanel = i;
				break;
			}				
		}
	}
	@Override
	public void onChildViewAdded(View parent, View child) {
		if(panels.size()==0) child.setVisibility(View.VISIBLE);
		else child.setVisibility(View.GONE);
		panels.add(child);
	}
	@Override
	public void onChildViewRemoved(View parent, View child) {
	}
	
	public void setAnimations(Animation slideLeftIn,
			Animation slideLeftOut, Animation slideRightIn,
			Animation slideRightOut) {
		this.slideLeftIn = slideLeftIn;
		this.slideLeftOut = slideLeftOut;
		this.slideRightIn = slideRightIn;
		this.slideRightOut = slideRightOut;
	}
	
}
