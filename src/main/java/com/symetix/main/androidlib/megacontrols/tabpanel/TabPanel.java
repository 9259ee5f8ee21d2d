/*
 * A RadioGroup that collects each RadioButton child, in the order it is added, so tabs can be
 * checked by a mode's text or given click listeners by position. The list is filled by the
 * hierarchy listener set in the constructor, so SetMode and AddActions see only buttons already
 * added as children. SetMode matches a button's tag against the mode's toString(). AddActions
 * pairs listener i with tab i.
 */
package com.symetix.main.androidlib.megacontrols.tabpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.symetix.main.androidlib.megacontrols.MyModes;

import java.util.ArrayList;

public class TabPanel extends RadioGroup implements ViewGroup.OnHierarchyChangeListener {

    /**
     * Tab i here is the i-th RadioButton that onChildViewAdded received, and AddActions uses that
     * index.
     */
    private ArrayList<RadioButton> tabs=new ArrayList<RadioButton>();
    private ArrayList<View.OnClickListener> actions=new ArrayList<View.OnClickListener>(0);
    private int current=0;

    public TabPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnHierarchyChangeListener(this);
    }
    private OnCheckedChangeListener memOnCheckedChangeListener=null;
    /**
     * Only stores the listener in the field; it is not registered on the group here.
     */
    public void rememberOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.memOnCheckedChangeListener=listener;
    }
    /**
     * Unchecks the first checked tab, then checks the first tab whose tag equals the mode text.
     * Example: tags "A" and "B" with B checked, so SetMode of a mode whose text is "A" leaves only
     * A checked. If no tag matches, no tab stays checked.
     */
    public void SetMode(MyModes mode) {
        String strmode=mode.toString();
        for(RadioButton rb: tabs) {
            if(rb.isChecked()) {
                Log.d("SQL", "unsetcheck "+strmode+" "+rb.getId());
                rb.setChecked(false);
                break;
            }
        }
        // Check the tab whose tag matches the mode name
        for(RadioButton rb: tabs) {
            // Every tag reached must be a String: any other type throws ClassCastException and a
            // null tag throws NullPointerException.
            if(((String)rb.getTag()).equals(strmode)) {
                Log.d("SQL", "setcheck "+strmode+" "+rb.getId());
                rb.setChecked(true);
                break;
            }
        }
    }
    /**
     * num indexes tabs, and check() selects by view id, so the button needs an id.
     */
    private void SetActiveTab(int num) {
        RadioButton rbtn= tabs.get(num);
        int id=rbtn.getId();
        check(id);
        current=num;
    }

    @Override
    public void	onChildViewAdded(View parent, View child) {
        if (child instanceof RadioButton) tabs.add((RadioButton)child);
    }
    @Override
    public void	onChildViewRemoved(View parent, View child) {}

    /**
     * With more listeners than tabs, tabs.get throws after the earlier listeners are attached, and
     * the failing listener has already been added to actions.
     */
    public void AddActions(View.OnClickListener[] onClickListeners) {
        for(int i=0;i<onClickListeners.length;i++) {
            actions.add(onClickListeners[i]);
            RadioButton rbtn= tabs.get(i);
            rbtn.setOnClickListener(onClickListeners[i]);
        }
    }
}
