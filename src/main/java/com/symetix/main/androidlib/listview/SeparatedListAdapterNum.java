package com.symetix.main.androidlib.listview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.symetix.main.androidlib.controls.MyCustomR;

import java.util.LinkedHashMap;

/**
 * Joins the section adapters into one list, each section as a header row followed by its rows, in
 * insertion order.
 */
public class SeparatedListAdapterNum extends BaseAdapter {

  public final LinkedHashMap<String, ListAdapterNum> sections = new LinkedHashMap<String, ListAdapterNum>();
  public final ListAdapterNoLeak headers;
  public final static int TYPE_SECTION_HEADER = 0;
  public Context context;
  public MyCustomR myR;
  public Activity activity;
  public SeparatedListAdapterNum(Context context, MyCustomR myR, Activity activity) {
    headers = new ListAdapterNoLeak(context, myR);
    this.context = context;
    this.myR = myR;
    this.activity = activity;
  }

  /**
   * The name is the map key and also the header text. Adding the same name again replaces the
   * adapter but adds a second header.
   */
  public void addSection(String section, ListAdapterNum<?> adapter) {
    headers.list.add(section);
    sections.put(section, adapter);
  }

  @Override
  public Object getItem(int position) {
    for (Object section : this.sections.keySet()) {
      ListAdapterNum<?> adapter = sections.get(section);
      // The extra 1 is the header, so 4 items occupy 5 positions.
      int size = adapter.getCount() + 1;

      // check if position inside this section
      if (position == 0) return section;
      // Example with sections of 1 and 2 items: positions 0 and 2 are headers, and position 4 is
      // reduced to 2 and returns item 1 of the second section.
      if (position < size) return adapter.getItem(position - 1);

      // otherwise jump into next section
      position -= size;
    }
    // An out-of-range position gives null.
    return null;
  }

  @Override
  public int getCount() {
    // total together all sections, plus one for each section header
    int total = 0;
    for (ListAdapterNum<?> adapter : this.sections.values())
      total += adapter.getCount() + 1;
    return total;
  }

  @Override
  public int getViewTypeCount() {
    // one type for the section headers, then total all sections
    int total = 1;
    // One type slot is reserved for the headers, plus each section's own types.
    for (ListAdapterNum<?> adapter : this.sections.values())
      total += adapter.getViewTypeCount();
    return total;
  }

  @Override
  public int getItemViewType(int position) {
    // Items start at type 1 because 0 marks headers. Each later section is shifted by the earlier
    // sections' type counts.
    int type = 1;
    for (Object section : this.sections.keySet()) {
      ListAdapterNum<?> adapter = sections.get(section);
      int size = adapter.getCount() + 1;

      // check if position inside this section
      if(position == 0) return TYPE_SECTION_HEADER;
      if (position < size) return type + adapter.getItemViewType(position - 1);

      // otherwise jump into next section
      position -= size;
      type += adapter.getViewTypeCount();
    }
    // An out-of-range position gives -1.
    return -1;
  }

  public boolean areAllItemsSelectable() {
    return false;
  }

  @Override
  public boolean isEnabled(int position) {
    // Only headers are disabled.
    return (getItemViewType(position) != TYPE_SECTION_HEADER);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    int sectionnum = 0;
    for (Object section : this.sections.keySet()) {
      ListAdapterNum<?> adapter = sections.get(section);
      int size = adapter.getCount() + 1;

      // check if position inside this section
      if (position == 0) return headers.getView(sectionnum, convertView, parent);
      if (position < size) return adapter.getView(position - 1, convertView, parent);

      // otherwise jump into next section
      position -= size;
      sectionnum++;
    }

    // Returns null when the position lies beyond every section.
    return null;
  }

  @SuppressWarnings("unchecked")
public String getViewName(int position) {
    int sectionnum = 0;
    ListAdapterNum adapter = null;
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
    	// This cast requires the section's list to hold ListItemObjectNum entries.
    	name = ((ListItemObjectNum)adapter.list.get(position - 1)).getName();
    }
    return name;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

}
