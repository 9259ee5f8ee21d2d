/*
 * Configures a header bar whose title and buttons are found by id among this layout's children.
 * The shorter SetStyle overloads delegate to the eight-argument form and pass false for the
 * buttons they omit, so those buttons are hidden. That form also hides the edit, up, down and
 * show-on-map buttons. The set...Visible methods must therefore be called after SetStyle to show
 * them again. getName reads back the current title text.
 */
package com.symetix.main.androidlib.megacontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.symetix.main.androidlib.R;

public class HeaderPanel extends RelativeLayout{
	public HeaderPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		 LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public void SetStyle(String mText, boolean vBtn1, boolean vBtn2, boolean vBtn3, boolean vBtn4)
	{
		// Buttons 5 to 7 are hidden.
		this.SetStyle(mText, vBtn1, vBtn2, vBtn3, vBtn4, false, false,false);
	}
	public void SetStyle(String mText, boolean vBtn1, boolean vBtn2, boolean vBtn3, boolean vBtn4, boolean vBtn5)
	{
		this.SetStyle(mText, vBtn1, vBtn2, vBtn3, vBtn4, vBtn5, false,false);
	}	
	public void SetStyle(String mText, boolean vBtn1, boolean vBtn2, boolean vBtn3, boolean vBtn4, boolean vBtn5, boolean vBtn6)
	{
		this.SetStyle(mText, vBtn1, vBtn2, vBtn3, vBtn4, vBtn5, vBtn6,false);
	}
	/**
	 * Each id must resolve to a child view of the expected type, or the cast or the setVisibility
	 * call throws. GONE takes a hidden button out of layout instead of leaving a blank gap.
	 */
	public void SetStyle(String mText, boolean vBtn1, boolean vBtn2, boolean vBtn3, boolean vBtn4, boolean vBtn5, boolean vBtn6, boolean vBtn7)
	{
		Log.d("DEB", mText);
		((android.widget.TextView) this.findViewById(R.id.alib_header_panel_tv_1)).setText(mText);
		((android.widget.Button) this.findViewById(R.id.alib_header_panel_btn_1)).setVisibility(vBtn1?View.VISIBLE:View.GONE);
		((android.widget.Button) this.findViewById(R.id.alib_header_panel_btn_2)).setVisibility(vBtn2?View.VISIBLE:View.GONE);
		((android.widget.Button) this.findViewById(R.id.alib_header_panel_btn_3)).setVisibility(vBtn3?View.VISIBLE:View.GONE);
		((android.widget.Button) this.findViewById(R.id.alib_header_panel_btn_4)).setVisibility(vBtn4?View.VISIBLE:View.GONE);
		
		((android.widget.Button) this.findViewById(R.id.alib_header_panel_btn_5)).setVisibility(vBtn5?View.VISIBLE:View.GONE);
		((android.widget.Button) this.findViewById(R.id.alib_header_panel_btn_6)).setVisibility(vBtn6?View.VISIBLE:View.GONE);
		((android.widget.Button) this.findViewById(R.id.alib_header_panel_btn_7)).setVisibility(vBtn7?View.VISIBLE:View.GONE);
		
		((android.widget.Button) this.findViewById(R.id.alib_header_panel_btn_edit)).setVisibility(View.GONE);
		((android.widget.Button) this.findViewById(R.id.alib_header_panel_btn_up)).setVisibility(View.GONE);
		((android.widget.Button) this.findViewById(R.id.alib_header_panel_btn_down)).setVisibility(View.GONE);
		((android.widget.Button) this.findViewById(R.id.alib_header_panel_btn_showonmap)).setVisibility(View.GONE);
		
	}
	
	public void setEditVisible() {
		((android.widget.Button) this.findViewById(R.id.alib_header_panel_btn_edit)).setVisibility(View.VISIBLE);
	}
	public void setShowOnMApVisible() {
		((android.widget.Button) this.findViewById(R.id.alib_header_panel_btn_showonmap)).setVisibility(View.VISIBLE);
	}
	/**
	 * Shows the up and down buttons together; the next SetStyle call hides both again.
	 */
	public void setBVisible() {
		((android.widget.Button) this.findViewById(R.id.alib_header_panel_btn_up)).setVisibility(View.VISIBLE);
		((android.widget.Button) this.findViewById(R.id.alib_header_panel_btn_down)).setVisibility(View.VISIBLE);
	}
	public String getName() {
		// Returns whatever title the last SetStyle call set, as a plain String.
		return ((android.widget.TextView) this.findViewById(R.id.alib_header_panel_tv_1)).getText().toString();
	}
	
}
