package com.symetix.main.worldfood;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

	static String rows(DEEngActivity a) {
		ListView lv = a.spisok_mega_list.lv;
		ListAdapter ad = lv.getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ad.getCount(); i++) {
			View v = ad.getView(i, null, lv);
			sb.append(i).append(':');
			for (int id : new int[] {R.id.list_item_category_list_part1_tv_date, R.id.list_item_category_list_part1_tv_cnt,
					R.id.list_item_category_list_part2_tv_name, R.id.list_item_category_list_part2_tv_cnt, R.id.list_item_category_list_part2_tv_pavilion}) {
				TextView t = (TextView) v.findViewById(id);
				if (t != null && t.isShown() || t != null && ((View) t.getParent()).getVisibility() == View.VISIBLE) sb.append(t.getText()).append('|');
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	@Test
	public void explore() throws Exception {
		DEEngActivity a = AppRun.startInEnglish();
		a.findViewById(R.id.btn_sc_menu_2).performClick();
		System.out.println("MODE " + a.screenholder.GetScreenLight().mode + " header " + a.headerPanel.getName());
		System.out.println(rows(a));
		ListView lv = a.spisok_mega_list.lv;
		lv.performItemClick(null, 0, 0);
		System.out.println("MODE " + a.screenholder.GetScreenLight().mode + " header " + a.headerPanel.getName());
		System.out.println(rows(a));
		lv.performItemClick(null, 0, 0);
		System.out.println("MODE " + a.screenholder.GetScreenLight().mode + " header " + a.headerPanel.getName());
		System.out.println(rows(a));
	}
}
