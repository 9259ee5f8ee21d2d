/*
 * Filter bar that switches a DisplayControl's panels and passes text filters to a
 * FilterChangeListener. Once a DisplayControl child is added, the hierarchy callback shows panel
 * 0. It also wires the cancel button to go back to the custom panel and hooks a text watcher on
 * the search field, which forwards each edit. Callers set the listener, switch panels by mode, and
 * attach click listeners to each panel's radio buttons and check boxes.
 */
package com.symetix.main.androidlib.megacontrols.lists;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.symetix.main.androidlib.R;
import com.symetix.main.androidlib.megacontrols.DisplayControl;
import com.symetix.main.androidlib.megacontrols.FilterChangeListener;
import com.symetix.main.androidlib.megacontrols.MyModes;

import java.util.ArrayList;

public class FilterPanel extends LinearLayout implements ViewGroup.OnHierarchyChangeListener{

	/**
	 * Panel shown when the cancel button is pressed; starts at 1.
	 */
	private int customPanelNum=1;
	private FilterChangeListener filterChangeListener;
	private DisplayControl dc;
	private Button cancelbtn;
	private EditText et;

	public FilterPanel(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.setOnHierarchyChangeListener(this);
	}

	@Override
	public void onChildViewAdded(View parent, View child) {
		if(child instanceof DisplayControl){
			dc=(DisplayControl)child;
		}
		if(dc==null) return;

		// This runs for every child added once a DisplayControl is in, so panel 0 is shown and the
		// button and text listeners are attached again each time.
		dc.showPanel(0);
		// Both views must be in the layout by the time a DisplayControl is added, or these lookups
		// return null and the listener calls throw.
		cancelbtn=(Button) findViewById(R.id.alib_filter_panel_btn_cancel);

		cancelbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchbacktocustom();
			}
		});

		et=(EditText) findViewById(R.id.alib_filter_panel_et);
		et.addTextChangedListener(mytextwatcher());

	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
	}

	private void setCustomPanelNum(int num){
		customPanelNum=num;
	}

	private TextWatcher mytextwatcher(){
		return new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// The delete re-enters this callback, so the listener also receives the empty string
			// from the nested call.
			@Override
			public void afterTextChanged(Editable s) {
				// a lone leading space is not a filter
				if (s.toString().equals(" ")) s.delete(0,1);
				// Every edit, including clearing the field through cleartextfilter, reaches the
				// listener as a text filter.
				filterChangeListener.textfilter(s.toString());

			}
		};
	}

	private void switchtotextsearch(){
		dc.showPanel(0);
		cleartextfilter();
	}

	private void switchbacktocustom(){
		dc.showPanel(customPanelNum);
		cleartextfilter();
	}

	private void cleartextfilter(){
		et.setText("");
	}



	public void setFilterChangeListener(FilterChangeListener filterChangeListener) {
		this.filterChangeListener=filterChangeListener;

	}

	/**
	 * F_TEXT also empties the search field, which sends an empty text filter to the listener.
	 */
	public void setFilterMetaMode(MyModes mode) {
		dc.showPanel(mode);
		if(mode==MyModes.F_TEXT)
			cleartextfilter();
	}
	
	/**
	 * actions[i] feeds panel i in the depth-first order of getallchilds; each row needs at least
	 * as many listeners as that panel has radio buttons and check boxes.
	 */
	public void AddActions(OnClickListener[][] actions){
		for(int i=0;i<actions.length;i++){
			Log.d("DEB",i+" shit");
			ViewGroup panel = (ViewGroup) dc.panels.get(i);

			ArrayList<View> res=new ArrayList<View>();
			getallchilds(panel,res);
			int k=0;
			for(View v:res){
				if(v instanceof RadioButton || v instanceof CheckBox)
					v.setOnClickListener(actions[i][k++]);
			}
		}
	}
	
	/**
	 * Only leaves are collected: a ViewGroup contributes its children in index order, never
	 * itself.
	 */
	public void getallchilds(View v,ArrayList<View> res){
		if(v instanceof ViewGroup){
			ViewGroup view=(ViewGroup) v;
			int cnt=view.getChildCount();
			for(int i=0;i<cnt;i++){
				getallchilds(view.getChildAt(i), res);
			}
		}else{
			res.add(v);
		}
	}

}
