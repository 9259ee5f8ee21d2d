package com.symetix.main.deeng.sql;

import com.symetix.main.androidlib.database.ISqlSelectMode;

public class SelectInfoCategories implements ISqlSelectMode {
	int catId;

	public SelectInfoCategories(int cat_id) {
		catId=cat_id;
	}
	@Override
	public String getSelectRequest() {
		// Companies linked to category catId through cat_to_comp, in no fixed order.
		String sql="select companies.comp_id,companies.name,companies.description from companies,cat_to_comp where cat_to_comp.cat_id=" + catId  + " AND cat_to_comp.comp_id=companies.comp_id;";
		return sql;
	}

}
