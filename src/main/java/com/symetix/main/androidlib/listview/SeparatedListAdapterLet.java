package com.symetix.main.androidlib.listview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.symetix.main.androidlib.controls.MyCustomR;

import java.util.LinkedHashMap;

/**
 * Flattens several section adapters into one list. Each section takes one header row and then its
 * adapter's rows, in the order the sections were added.
 */
public class SeparatedListAdapterLet extends BaseAdapter {

  public final LinkedHashMap<String, ListAdapterLet> sections = new LinkedHashMap<String, ListAdapterLet>();
  public final ListAdapterNoLeak headers;
  public final static int TYPE_SECTION_HEADER = 0;
  public Context context;
  public MyCustomR myR;
  public Activity activity;
  public SeparatedListAdapterLet(Context context, MyCustomR myR, Activity activity) {
    headers = new ListAdapterNoLeak(context, myR);
    this.context = context;
    this.myR = myR;
    this.activity = activity;
  }

  /**
   * The section name is both the header text and the map key. A repeated name keeps its first map
   * position but appends another header to headers.list.
   */
  public void addSection(String section, ListAdapterLet<?> adapter) {
    headers.list.add(section);
    sections.put(section, adapter);
  }

  @Override
  public Object getItem(int position) {
    for (Object section : this.sections.keySet()) {
      ListAdapterLet<?> adapter = sections.get(section);
      // The size includes the header row, so a section with 3 items spans 4 positions.
      int size = adapter.getCount() + 1;

      // check if position inside this section
      if (position == 0) return section;
      // With sections of 2 and 3 items, position 3 is the second header, and position 5 becomes 2
      // here and returns item 1 of the second section.
      if (position < size) return adapter.getItem(position - 1);

      // otherwise jump into next section
      position -= size;
    }
    // Positions past the last section return null.
    return null;
  }

  @Override
  public int getCount() {
    // total together all sections, plus one for each section header
    int total = 0;
    for (ListAdapterLet<?> adapter : this.sections.values())
      total += adapter.getCount() + 1;
    return total;
  }

  /**
   * Counts one type for the headers, which all report type 0, then each section's own types.
   */
  @Override
  public int getViewTypeCount() {
    // one type for the section headers, then total all sections
    int total = 1;
    for (ListAdapterLet<?> adapter : this.sections.values())
      total += adapter.getViewTypeCount();
    return total;
  }

  @Override
  public int getItemViewType(int position) {
    // Type 0 is reserved for headers, so item types start at 1. Each section is offset by the type
    // counts of the sections before it: a first section with 2 types uses 1–2, and the next starts
    // at 3.
    int type = 1;
    for (Object section : this.sections.keySet()) {
      ListAdapterLet<?> adapter = sections.get(section);
      int size = adapter.getCount() + 1;

      // check if position inside this section
      if(position == 0) return TYPE_SECTION_HEADER;
      if (position < size) return type + adapter.getItemViewType(position - 1);

      // otherwise jump into next section
      position -= size;
      type += adapter.getViewTypeCount();
    }
    // Positions past the last section give -1.
    return -1;
  }

  public boolean areAllItemsSelectable() {
    return false;
  }

  @Override
  public boolean isEnabled(int position) {
    // Header rows can't be clicked; every other row can.
    return (getItemViewType(position) != TYPE_SECTION_HEADER);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    int sectionnum = 0;
    ListAdapterLet<?> adapter = null;
    int size = 0;
    for (Object section : this.sections.keySet()) {
      adapter = sections.get(section);
      size = adapter.getCount() + 1;

      // check if position inside this section
      if (position == 0) break;
      if (position < size) break;

      // otherwise jump into next section
      position -= size;
      sectionnum++;
    }

    View view = null;
    // sectionnum indexes headers.list, which has the same order as the sections map.
    if(position==0) view = headers.getView(sectionnum, convertView, parent);
    else if (position < size) view = adapter.getView(position - 1, convertView, parent);
    return view;
  }

  @SuppressWarnings("unchecked")
public String getViewName(int position) {
    int sectionnum = 0;
    ListAdapterLet adapter = null;
    int size = 0;
    for (Object section : this.sections.keySet()) {
      adapter = sections.get(section);
      size = adapter.getCount() + 1;

      // check if position inside this section
      if (position == 0) break;
      if (position < size) break;

      // otherwise jump into next section
      position -= size;
      sectionnum++;
    }

    String name = null;
    if(position==0) 
    {
    	name = headers.list.get(sectionnum); 
    }
    else if (position < size)
    {
    	// This cast requires the section's list to hold ListItemObjectLet entries.
    	name = ((ListItemObjectLet)adapter.list.get(position - 1)).getName();
    }
    return name;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

}
