/*
 * Builds a checkbox filter over groups of values read from database cursors. The constructor
 * copies the first column of every cursor row into data[i] and creates a checked[i] array of the
 * same length, all false. generate inflates a header per name and a checkbox row per value,
 * starting every box checked and keeping checked in step through listeners. getWhereCondition then
 * turns the checked values into a WHERE clause, and getWarning reports a group with nothing
 * checked. names and columnnames must not be longer than the cursor array, since they index data
 * and checked.
 */
package com.symetix.main.androidlib.megacontrols;

import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetix.main.androidlib.R;

public class Filter {
	public String[] names;
	public String[] columnnames;
	public String[][] data;
	public boolean[][] checked;
	public Filter(SQLiteCursor[] cursors, String[] names, String[] columnnames) {
		this.names = names;
		this.columnnames = columnnames;
		data = new String[cursors.length][];
		checked = new boolean[cursors.length][]; 
		for(int i=0; i < cursors.length; i++) {
			SQLiteCursor cursor = cursors[i];
			int size = cursor.getCount();
			String[] current = new String[size];
			for(int j = 0; j < size; j++) {
				// Each row's first column becomes one value in cursor order, so data[i] and
				// checked[i] line up entry for entry.
				cursor.moveToPosition(j);
				current[j] = cursor.getString(0);
			}
			data[i] = current;
			checked[i] = new boolean[size];
		}
	}
	public void generate(LinearLayout parentView, Context context, int layoutHeader, int layoutBody, 
			int specId1,int specId2,int specId3,int specId4) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		for(int i=0; i < names.length; i++) {
			View header = layoutInflater.inflate(layoutHeader, null, false);
			TextView tv = (TextView)header.findViewById(R.id.filter_label);
			tv.setText(names[i]);			
			parentView.addView(header);
			for(int j=0; j < data[i].length; j++) {
				View row = layoutInflater.inflate(layoutBody, null, false);
				// Each of the four ids must exist in the body layout, or findViewById returns null
				// and this throws.
				row.findViewById(specId1).setVisibility(View.GONE);
				row.findViewById(specId2).setVisibility(View.GONE);
				row.findViewById(specId3).setVisibility(View.GONE);
				row.findViewById(specId4).setVisibility(View.GONE);
				CheckBox chb = (CheckBox)row.findViewById(R.id.filter_checkbox);
				chb.setTextColor(Color.BLACK);
				try {
				    // The font is loaded again for every row; if loading fails, the checkbox keeps
				    // its default typeface.
				    Typeface tf = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");
				    chb.setTypeface(tf);
				} catch (Exception e) {
					;
				}
				chb.setText(data[i][j]);
				// The array is set by hand because setChecked runs before the listener is
				// attached, so the listener does not record it.
				chb.setChecked(true);
				checked[i][j] = true;
				// the id encodes the group (i) and the entry (j); the listener keeps both itself
				chb.setId(i*100+j);
				final Filter finalfilter = this;
				final int group = i, entry = j;
				chb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						finalfilter.checked[group][entry] = isChecked;
					}
				});
				parentView.addView(row);
			}	
		}
	}
	public void set(CharSequence text, boolean isChecked) {
	}
	public String getWhereCondition() {
		String condition = "WHERE '1'='1'";
		for(int i=0; i < columnnames.length; i++) {
			String clause = "'1'='0'";
			// A group with no checked entries keeps only '1'='0', so the whole condition matches
			// no rows. For column city with A checked and B not, this group adds AND ('1'='0' OR
			// city='A').
			for(int j=0; j < checked[i].length; j++) if(checked[i][j]) {
				String value = data[i][j];
				// escape quotes so the value stays inside the SQL literal
				if(value != null) value = value.replace("'", "''");
				clause = clause+" OR "+columnnames[i]+"='"+value+"'";
			}
			clause = "("+clause+")";
			condition = condition+" AND "+clause;
		}
		return condition;
	}
	public String getWarning() {
		for(int i=0; i < checked.length; i++) {
			boolean anychecked = false;
			for(int j=0; j < checked[i].length; j++) {
				if(checked[i][j]) {
					anychecked = true;
					break;
				}
			}
			// Returns a fixed message at the first group with nothing checked, and null when every
			// group has at least one checked entry.
			if(!anychecked) {
				return "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd, \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
			}
		}
		return null;
	}
}
