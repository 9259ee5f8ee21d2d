/*
 * Builds a vertical column of rows, one per string, each inflated from a layout in myR with its
 * text set, and adds the column to this view. setData first pads the list with a blank entry at
 * each end. myR must be assigned before setData, because getData reads its layout and id fields.
 */
package com.symetix.main.androidlib.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetix.main.androidlib.controls.MyCustomR;

import java.util.ArrayList;

public class MySpinner extends SpinnerView{
    public MyCustomR myR;

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ArrayList<String> spinnerValues){
        // blank padding entries at both ends of the list
        spinnerValues.add(0, " ");
        // Inserting at size() appends, so ["a","b"] becomes [" ","a","b"," "], giving four rows;
        // the caller's list is changed in place.
        spinnerValues.add(spinnerValues.size(), " ");
        this.addView(getData(getContext(), spinnerValues));
    }

    private View getData(final Context context, final ArrayList<String> spinnerValues){
        LinearLayout root = new LinearLayout(context);
        root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.setOrientation(LinearLayout.VERTICAL);
        int size = spinnerValues.size();
        for (int i = 0; i < size ; i++) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the layout attributes of the inflated root are not applied, and
            // addView gives the row default parameters.
            LinearLayout row = (LinearLayout) inflater.inflate(myR.layout_myspinner, null);
            TextView val = (TextView) row.findViewById(myR.id_spinnerValue);
            val.setText(spinnerValues.get(i));
            root.addView(row);
        }
        return root;
    }
}
